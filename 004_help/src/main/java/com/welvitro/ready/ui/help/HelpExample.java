/*
 * Looks up each named constant by reflection on a class in this package and prepends the online
 * help base to page paths. Absolute addresses are printed unchanged.
 */
package com.welvitro.ready.ui.help;

/**
 * The part's start: prints the full address of each help constant named on the command line, such as
 * ServiceV.VIRTS. A page path ("/...") resolves against Common.ONLINE_HELP; an absolute address stays.
 */
public class HelpExample {

    public static void main(String[] args) throws ReflectiveOperationException {
        for (String constant : args) {
            System.out.println(constant + " = " + resolve(constant));
        }
    }

    static String resolve(String constant) throws ReflectiveOperationException {
        // The name is split at the last dot, so ServiceV.VIRTS gives class ServiceV and field
        // VIRTS. A name without a dot makes substring(0, -1) throw.
        int dot = constant.lastIndexOf('.');
        Class<?> holder = Class.forName(HelpExample.class.getPackage().getName() + "." + constant.substring(0, dot));
        // get(null) reads a static field; the cast fails if the constant is not a String.
        String location = (String) holder.getField(constant.substring(dot + 1)).get(null);
        return location.startsWith("/") ? Common.ONLINE_HELP + location : location;
    }
}
