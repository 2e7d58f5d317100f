/*
 * Works out which DAO factory id a component and method should use by reading GlobalSettings. The
 * three-argument lookup goes through two property keys in turn, while the no-argument overload
 * skips settings and returns FACTORY_ORACLE.
 */
package com.pelvovex.fw.util;

public class GlobalSettingsUtil {
    
    private static final int FACTORY_ORACLE = 2;

    private GlobalSettingsUtil() {
        //this is a helper util, never instantiate
    }

    public static int getDaoFactoryId(String componentName, String methodName) 
                                                         throws PropertyNotFoundException {
        // Reads component.method.daofactory and falls back to component.daofactory when that is
        // missing or empty. A null methodName becomes the text "null" in the key.
        String factoryName = 
            GlobalSettings.getInstance().getCompositeProperty(componentName,
                                                              methodName,
                                                              "daofactory",
                                                              true);
        if (factoryName != null && !factoryName.equals("")) {
            factoryName = factoryName.trim();
            String idStr = GlobalSettings.getInstance()
                                         .getProperty(factoryName);
            // The factory name is itself a key, so an unset id makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(idStr);
        } else {
            throw new PropertyNotFoundException(componentName + "." + methodName + 
                                                "." + "daofactory");
        }
    }
    
    public static int getDaoFactoryId() throws PropertyNotFoundException {
        return FACTORY_ORACLE;
    }
}
