/*
 * Returns the text of a new java.rmi VMID as an identifier string.
 */
package oracle.xml.xquery.util;

import java.rmi.dgc.VMID;

public class Guid {

    public static String generateGuid() {
        return String.valueOf(new VMID());
    }

}
