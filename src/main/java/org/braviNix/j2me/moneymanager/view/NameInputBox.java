/*
 * Text box for typing a category name, used both to create a category and, once setCurrent has
 * been given one, to rename it. OK trims the text, checks it against every stored category
 * ignoring case, and saves or renames through the category store; a rename also carries the new
 * name over to the expenses filed under the old one. returnToMain decides whether a successful OK
 * leads to a new EditScreen or a ReportScreen.
 */
package org.braviNix.j2me.moneymanager.view;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.braviNix.j2me.moneymanager.dao.ExpenseDao;
import org.braviNix.j2me.moneymanager.model.Category;
import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.util.Resources;

public class NameInputBox extends TextBox implements CommandListener {

    private MoneyManager manager = MoneyManager.getInstance();
    private DataStoreFacade dataStore = DataStoreFacade.categoryStore;
    private Resources strings = manager.getHelper();

    private Display display;
    private Command okCommand;
    private Command cancelCommand;

    private boolean returnToMain = true;
    private Category current;

    public NameInputBox() {
	// Input is limited to 20 characters of any kind.
	super(MoneyManager.getInstance().getHelper().getString(43), "", 20,
		TextField.ANY);
	try {
	    display = manager.getDisplay();

	    okCommand = new Command(manager.getHelper().getString(14),
		    Command.OK, 1);
	    cancelCommand = new Command(manager.getHelper()
		    .getString(31), Command.BACK, 2);

	    this.addCommand(okCommand);
	    this.addCommand(cancelCommand);

	    this.setCommandListener(this);
	} catch (Exception e) {
	}
    }

    public void setReturnToMain(boolean returnToMain) {
	this.returnToMain = returnToMain;
    }

    public Category getCurrent() {
	return current;
    }

    public void setCurrent(Category current) {
	this.current = current;
	if (current != null) {
	    setString(current.getName());
	}
    }

    public void commandAction(Command c, Displayable d) {
	try {
	    if (c == okCommand) {
		String s = getString().trim();

		// On a false result, such as empty text or a name clash, the box stays on screen.
		if (saveName(s)) {
		    if (returnToMain) {
			display.setCurrent(new EditScreen());
		    } else {
			display.setCurrent(new ReportScreen());
		    }
		}
	    } else if (c == cancelCommand) {
		if (returnToMain) {
		    manager.getController().popDisplayable();
		} else {
		    display.setCurrent(new ReportScreen());
		}
	    }
	} catch (Exception e) {
	}
    }

    private boolean saveName(String s) {
	Alert alert;
	boolean success = false;

	try {
	    // Text that is empty after trimming does nothing and returns false without a warning.
	    if (!s.equals("")) {
		if (!nameExists(s)) {
		    if (this.getCurrent() == null) {
			Category category = new Category(s);
			dataStore.save(category);
			// A new category also becomes the current entry's description, which a rename does not
			// do.
			manager.setEntryDescription(s);
			success = true;
		    } else {
			// Renaming rewrites the stored category by id, then rewrites the expenses that used the
			// old name; success is set before the rename, so a failing rename still reports
			// success.
			Category category = new Category(this.getCurrent()
				.getId(), s);
			dataStore.update(category);
			success = true;

			ExpenseDao dao = new ExpenseDao();
			// current is not updated, so getName still gives the old name that renameCategory
			// needs.
			dao.renameCategory(getCurrent().getName(), s);
		    }
		} else {
		    String warnString = strings.getString(45) + s
			    + strings.getString(46);
		    alert = new Alert(strings.getString(44), warnString, null,
			    AlertType.WARNING);

		    alert.setTimeout(Alert.FOREVER);

		    // An alert set without a next screen returns the display to this box once it is
		    // dismissed.
		    display.setCurrent(alert);
		}
	    }
	} catch (Exception e) {
	}
	return success;
    }

    private boolean nameExists(String s) {
	boolean exists = false;

	try {
	    for (Enumeration e = dataStore.listRecords(null, true).elements(); e
		    .hasMoreElements() && !exists;) {
		// The loop ends at the first clash: with Food stored as id 3, typing food for a new
		// category is a clash, but renaming id 3 to FOOD is not.
		Category category = (Category) e.nextElement();
		// The category being renamed does not count, so its name may keep or change case.
		exists = category.getName().toUpperCase()
			.equals(s.toUpperCase())
			&& (current == null || category.getId() != current.getId());
	    }
	} catch (Exception e) {
	}
	return exists;
    }
}
