/*
 * Copies license files to temporary files and can copy them back. backup or
 * createLicenseBackupForModule copies each validly licensed module's key file and its companion
 * .dat file. Each copy is recorded in a map from the original absolute path to the temp copy's
 * path. revert copies every entry back, reloads license support for each restored key file and
 * then empties the map. revertAllModulesExcept first drops the excluded modules' entries, while
 * clearBackUp forgets the entries without restoring anything. Entries accumulate across backup
 * calls until one of these clears them.
 */
package com.welvitro.ready.license.protection;

import com.eviware.soapui.SoapUI;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.FileUtils;

public class BackupLicense {

	private LicenseManagerServiceFactory licenseManagerServiceFactory;
	/**
	 * Key is the original file's absolute path, value the temp copy's absolute path; backing up
	 * the same file again replaces its entry.
	 */
	private Map<String, String> backupFiles = new HashMap<String, String>();

	
	@Inject
	public BackupLicense(LicenseManagerServiceFactory licenseManagerServiceFactory)
	{
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
	}

	
	public void backup() 
	{
		try
		{
	        // An IOException on one module ends the loop, so later modules get no backup; the
	        // error is only logged.
	        for (LicensedModule licensedModule : LicensedModule.getReadyApiLicensedModules())
	        {
	        	createLicenseBackupForModule(licensedModule);
	        }
		}
		catch( IOException e )
		{
			SoapUI.logError(e, "Failed to create license backup.");
		}
    }

	
	public void createLicenseBackupForModule( LicensedModule m ) throws IOException
	{
		LicenseManagerService licenseManagerService = licenseManagerServiceFactory.getLicenseManagerServiceForModule(m);
		// A module without a valid license is not backed up at all.
		if(licenseManagerService.isLicenseValid())
		{
			File licenseFile = new File(licenseManagerService.getLicenseFilePath());
			backupFile(licenseFile);
			// The .dat path swaps the trailing key suffix, e.g. "/lic/ready.key" becomes
			// "/lic/ready.dat"; backupFile skips it if absent.
			File datFile = new File(licenseManagerService.getLicenseFilePath().replaceAll(".key$", ".dat"));
			backupFile(datFile);
		}
	}
	
	
	public void revert()
	{
		try
		{
			//delete licenses first
			for( Entry<String, String> fileEntry : backupFiles.entrySet() )
			{
				deleteExistingFile(fileEntry.getKey());
				
				// The temp copy is left in place after restoring.
				FileUtils.copyFile(new File(fileEntry.getValue()), new File(fileEntry.getKey()));
			}

			//load licenses
			for( Entry<String, String> fileEntry : backupFiles.entrySet() )
			{
				// Reloading starts only after the first loop has copied every file back, so a
				// module's .dat file is already restored when its key is reloaded; .dat entries
				// themselves trigger no reload.
				if( fileEntry.getKey().endsWith(".key") )
				{
					LicensedModule module = LicensedModule.getLicensedModuleForLicenseFile(new File(fileEntry.getKey()).getName());
					LicenseManagerService licenseManagerService = licenseManagerServiceFactory.getLicenseManagerServiceForModule(module);
					licenseManagerService.initLicenseSupport(false, true);
				}
			}
		}
		catch( Exception e )
		{
			// The first failure stops the remaining restores and reloads.
			SoapUI.logError(e);
		}
		finally
		{
			// The map is emptied even after a failure, so the same backup cannot be reverted
			// twice.
			backupFiles.clear();
		}
	}
	
	
	public void clearBackUp()
	{
		backupFiles.clear();
	}
	
	
	public void revertAllModulesExcept( List<LicensedModule> excludedModules )
	{
		// Copied so that adding the paired module does not change the caller's list.
		List<LicensedModule> modulesToCheck = new ArrayList<>(excludedModules);
		// SoapUING and SoapUIPro are treated as one: excluding either keeps both from being
		// reverted.
		if( modulesToCheck.contains(LicensedModule.SoapUING) )
		{
			modulesToCheck.add(LicensedModule.SoapUIPro);
		}
		else if( modulesToCheck.contains(LicensedModule.SoapUIPro) )
		{
			modulesToCheck.add(LicensedModule.SoapUING);
		}
		
		for( Iterator<Entry<String, String>> iter = backupFiles.entrySet().iterator(); iter.hasNext(); )
		{
			Entry<String, String> fileEntry = iter.next();
			
			LicensedModule module = LicensedModule.getLicensedModuleForLicenseFile(new File(fileEntry.getKey()).getName());
			if( modulesToCheck.contains(module) )
			{
				// Removal goes through the iterator so the loop over the same map stays valid.
				iter.remove();
			}
		}
		
		revert();
	}
	
	
	public Map<String, String> getBackupFiles()
	{
		// A read-only view, so later changes to the backups remain visible through it.
		return Collections.unmodifiableMap(backupFiles);
	}
	
	
	private boolean deleteExistingFile( String fileName )
	{
		File file = new File(fileName);
		if( file.exists() )
		{
			return file.delete();
		}
		
		return true;
	}
	
	
	private void backupFile( File f ) throws IOException
	{
		if( !f.exists() )
		{
			return;
		}
		
		String fName = f.getName();
		// Splits at the last dot, e.g. "ready.key" gives prefix "ready" and suffix ".key", so the
		// temp copy keeps the extension.
		File newFile = File.createTempFile(fName.substring(0, fName.lastIndexOf(".")), fName.substring(fName.lastIndexOf(".")));
		
		FileUtils.copyFile(f, newFile);
		
		backupFiles.put(f.getAbsolutePath(), newFile.getAbsolutePath());
	}
}
