/*
 * Storage contract: save, delete and update return booleans; listRecords takes a filter and sort
 * direction.
 */
package org.braviNix.j2me.moneymanager.model;

import java.util.Vector;

public interface DataStore {
    public boolean save( Object data );
    public boolean delete( Object data );
    public boolean update( Object data );
    public Vector listRecords( Object filter, boolean ascending );
}
