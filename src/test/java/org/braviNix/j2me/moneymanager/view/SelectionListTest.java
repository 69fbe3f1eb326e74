/*
 * Checks which category a new SelectionList preselects, given the description set on the Phone's
 * manager and the categories saved in DataStoreFacade.
 */
package org.braviNix.j2me.moneymanager.view;

import static org.junit.Assert.assertEquals;

import org.braviNix.j2me.moneymanager.model.Category;
import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.junit.Test;

public class SelectionListTest {

    /**
     * Sets the description first, then builds a fresh list, so each call sees the current
     * description and store contents.
     */
    private static String preselected( Phone phone, String description ) {
        phone.manager.setEntryDescription( description );
        SelectionList list = new SelectionList();
        return list.getString( list.getSelectedIndex() );
    }

    @Test
    public void preselectsTheEntryCategoryOrAFallback() throws Exception {
        Phone phone = new Phone();
        assertEquals( "Various", preselected( phone, null ) );

        DataStoreFacade.categoryStore.save( new Category( "Food" ) );
        DataStoreFacade.categoryStore.save( new Category( "Bar" ) );
        assertEquals( "Bar", preselected( phone, null ) );
        assertEquals( "Food", preselected( phone, "Food" ) );
        // An unmatched description falls back to Various even once categories exist.
        assertEquals( "Various", preselected( phone, "Travel" ) );
    }
}
