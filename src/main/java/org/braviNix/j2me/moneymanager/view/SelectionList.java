/*
 * Lists the stored categories for choosing the current entry's description, framed by a create
 * entry at the top and a catch-all entry at the bottom. The constructor preselects the entry
 * matching the current description. Choosing create opens a NameInputBox, any other entry becomes
 * the description and leads to an EditScreen, and back pops the controller stack.
 */
package org.braviNix.j2me.moneymanager.view;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.braviNix.j2me.moneymanager.model.Category;
import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.util.Resources;

public class SelectionList extends List implements CommandListener
				{
				private MoneyManager manager;

				private Resources strings;
				private Display display;

				private Command backCommand;
				private DataStoreFacade dataStore = DataStoreFacade.categoryStore;

				private Vector items;

				private int variousIndex;
				private int createIndex;
				private final int noIndex = -9999;

				public SelectionList() 
						{
						super(MoneyManager.getInstance().getHelper().getString(29), List.IMPLICIT);
						try	{
							manager = MoneyManager.getInstance();
							this.display = manager.getDisplay();
							this.strings = manager.getHelper();
			
							String currentValue = manager.getCurrentEntry().getDescription();
							int checkIndex = noIndex;
			
							items = dataStore.listRecords(null, true);
							Enumeration e = items.elements();
			
							// The create entry is appended first to the empty list, so it sits at
							// index 0 and categories start at 1.
							createIndex = this.append(manager.getHelper().getString(34), null);
			
							while (e.hasMoreElements()) 
									{
									Category category = (Category) e.nextElement();
									// The match is exact and case-sensitive; with Food and Fuel
									// stored and description Fuel, Fuel lands at index 2 and is
									// selected.
									if (currentValue != null && category.getName().equals(currentValue)) 
											{
											checkIndex = this.append(category.getName(), null);
											} 
								 		else 
											{
											this.append(category.getName(), null);
											}
									}
			
							variousIndex = this.append(manager.getHelper().getString(33), null);
			
							// A description that matches no category selects the catch-all entry;
							// a null description leaves checkIndex unset, and the first category
							// is chosen.
							if (currentValue != null && checkIndex == noIndex) 
									{
									checkIndex = variousIndex;
									}
				
							// With no categories only create and the catch-all exist, and the
							// catch-all is selected.
							if (items.isEmpty()) 
									{
									this.setSelectedIndex(variousIndex, true);
									} 
							 	else 
									{
									if (checkIndex == noIndex) 
											{
											this.setSelectedIndex(createIndex + 1, true);
											} 
								 		else 
											{
											this.setSelectedIndex(checkIndex, true);
											}
									}
			
							backCommand = new Command(manager.getHelper().getString(31), Command.BACK, 2);
							this.addCommand(backCommand);
			
							this.setCommandListener(this);
							} 
				 		catch (Exception e)
				 			{
				 			}					 
						}

				public void commandAction(Command c, Displayable d) 
						{
						try	{
							if (c == List.SELECT_COMMAND) 
									{
									if (this.getSelectedIndex() == createIndex) 
											{
											display.setCurrent(new NameInputBox());
											} 
								 		else 
											{
											// The catch-all entry's own text is stored as the
											// description too.
											manager.setEntryDescription(this.getString(this.getSelectedIndex()));
											// When the manager is active the EditScreen is pushed
											// on the stack; otherwise this list is popped and the
											// EditScreen is shown directly.
											if (manager.isActive()) 
													{
													manager.getController().pushDisplayable(new EditScreen());
													} 
										 		else 
													{
													manager.getController().popDisplayable();
													display.setCurrent(new EditScreen());
													}
											}
									} 
						 	else if (c == backCommand) 
						 		{ 
						 		manager.getController().popDisplayable(); 
						 		}					 
							} 
				 		catch (Exception e)
				 			{
				 			}					 
						}
			}
