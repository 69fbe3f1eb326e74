package org.braviNix.j2me.moneymanager.model;

import java.util.Vector;

import org.braviNix.j2me.moneymanager.dao.CategoryDao;
import org.braviNix.j2me.moneymanager.dao.ExpenseDao;

/**
 * Forwards every data access call to the wrapped data store.
 */
public class DataStoreFacade implements DataStore {
    /**
     * Shared instances created once at class load; expenseStore wraps ExpenseDao, categoryStore
     * wraps CategoryDao.
     */
    public static DataStoreFacade expenseStore;
    public static DataStoreFacade categoryStore;

    private DataStore delegate;

    static {
        expenseStore = new DataStoreFacade( new ExpenseDao() );
        categoryStore = new DataStoreFacade( new CategoryDao() );
    }

    /**
     * Private so the two static instances are the only facades; callers cannot wrap other stores.
     */
    private DataStoreFacade( DataStore delegate ) {
        this.delegate = delegate;
    }

    // DataStore interface implementation

    public boolean save( Object data ) {
        // Pure pass-through; the return value and any exception come from the delegate unchanged.
        return delegate.save( data );
    }

    public boolean delete( Object data ) {
        return delegate.delete( data );
    }

    public boolean update( Object data ) {
        return delegate.update( data );
    }

    public Vector listRecords( Object filter, boolean ascending ) {
        return delegate.listRecords( filter, ascending );
    }
}
