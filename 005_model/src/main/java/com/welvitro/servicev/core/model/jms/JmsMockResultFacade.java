/*
 * Adds the name of the sent response to the logged fields of a JMS result. The name is read once
 * at construction, so renaming the response later does not change the log.
 */
package com.welvitro.servicev.core.model.jms;

import com.welvitro.servicev.core.model.impl.SerializableMockResultFacade;
import com.welvitro.servicev.core.model.impl.jms.JmsMockResult;

/**
 * What an exchange log keeps of the result of a JMS virt, with the name of the response that was
 * sent.
 */
public class JmsMockResultFacade extends SerializableMockResultFacade
{
	private final String mockResponseName;

	public JmsMockResultFacade( JmsMockResult mockResult )
	{
		super( mockResult );
		mockResponseName = mockResult.getMockResponse().getName();
	}

	public String getMockResponseName()
	{
		return mockResponseName;
	}
}
