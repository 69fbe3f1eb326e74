/*
 * Draws one month's expenses as a scrollable table: a header with the month total and month name,
 * then one row per run of expenses sharing a description, showing that description with its count
 * and the run's summed amount. The constructor loads the rows from the expense record store,
 * filtered to the month, before any paint. On the first paint the header height, the number of
 * rows that fit and the column widths are measured from the fonts, and later paints reuse them. Up
 * and down move the highlight or scroll; left and right build a new canvas for the adjacent month.
 */
package org.braviNix.j2me.moneymanager.view;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.braviNix.j2me.moneymanager.dao.ExpenseFilter;
import org.braviNix.j2me.moneymanager.dao.ExpenseNameComparator;
import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.moneymanager.util.BoxPanel;
import org.braviNix.j2me.moneymanager.util.TextCell;
import org.braviNix.j2me.util.AmountFormatter;
import org.braviNix.j2me.util.DateFormatter;
import org.braviNix.j2me.util.Resources;

public class MonthCanvas extends Canvas implements CommandListener
					{
	private MoneyManager manager; // Il mio MoneyManager
	private final int headerHeight = 25;
	private final int rowHeight = 17;
	private final int dateColumn = 0; // Colonna date
	private final int nameColumn = 1; // colonna nome
	private final int amountColumn = 2; // colonna quantità

	private Calendar calendar = Calendar.getInstance(); // Calendario corrente
	private int recordCount = 0; // Conteggio Record
	private int width; // larghezza
	private int height; // altezza
	private int cursor = 0; // cursore
	private int middleColumnX = 0; // posizione x colonna spesa totale
	private int amountWidth = 0; // larghezza colonna spesa totale
	private Vector rows = new Vector(); // Records
	private Vector spareRows = new Vector();
	private DataStoreFacade dataStore = DataStoreFacade.expenseStore; // sorgente dati spese
	/**
	 * Set when the wide amount sample takes more than 40% of the width; passed to every cell when
	 * it is drawn.
	 */
	private boolean narrowAmount = false; // flag colonna importi stretta
	/**
	 * Cleared by the first paint, so measurement happens once per canvas.
	 */
	private boolean needsLayout = true; // disegno componenti
	private int scrollOffset = 0; // scroll
	private int pendingCount = 0;
	/**
	 * Not read anywhere.
	 */
	private int rowLimit = 42;
	/**
	 * Top of the first table row; starts as headerHeight and is replaced by measureHeader on the
	 * first paint.
	 */
	private int rowsTop = headerHeight; // Posizione top riga
	private int visibleRows = 0; // Righe visibili
	/**
	 * Highlight thresholds set by computePages: moving up from a row below visibleMin, or down
	 * from visibleMax or beyond, scrolls the list instead of moving the highlight.
	 */
	private int visibleMin = 0; // Primi record visibili
	private int visibleMax = 0; // Ultimi record visibili
	/**
	 * Screen row of the highlight, counted from firstRow; loadRecords sets it to 0.
	 */
	private int selectedRow = -1; // Riga selezionata
	/**
	 * Index into rows of the highlighted entry; keyPressed keeps it equal to firstRow plus
	 * selectedRow.
	 */
	private int selectedIndex = 0; // Record selezionato
	private int firstRow = 0; // Primo record visibile

	/**
	 * Sum over every loaded record of the month, shown with two decimals in the header.
	 */
	private long total = 0; // Totale delle spese

	private Display display;
	private Command exitCommand; // comando
	private boolean hasRecords = false; // Flag records
	private Resources strings;

	public MonthCanvas(Date date) 
			{
			recordCount = 0;
			selectedRow = -1;
			manager = MoneyManager.getInstance();
			strings = manager.getHelper();
			display = manager.getDisplay();
			// One pixel narrower than the canvas; every box and column is laid out against this
			// value.
			width = getWidth()-1;
			height = getHeight();
			calendar.setTime(date);
			// Rows are loaded here, before any paint, so paint can rely on hasRecords and rows.
			loadRecords(calendar);
			buildCommands();
			}
	
	private void buildCommands() 
			{
			try	{
				exitCommand = new Command(strings.getString(22), Command.EXIT, 1);
				addCommand(exitCommand);
				setCommandListener(this);
				} 
			 catch (Exception e) 
			 	{
			 	}
			}

	public void commandAction(Command c, Displayable s)
					{
					try	{
						if (c == exitCommand) 
								{
								manager.getController().popDisplayable();
								}
						} 
					 catch (Exception e)
					 	{					 
					 	}
					}

	protected void paint(Graphics g)
					{
					try	{
						// Font metrics need a Graphics, so layout waits for the first paint;
						// measureHeader must run before computePages, which reads the rowsTop it
						// sets.
						if (needsLayout) 
								{
								needsLayout = false;
								measureHeader(g);
								computePages(g);

								if (hasRecords) 
										{
										measureColumns(g);
										}
								}
		
						clearBackground(g);
						drawTotal(g, total, calendar);
		
						if ( !hasRecords) 
								{
								drawEmptyMessage(g);
								}
						 else 
								{
							 	drawRows(g);
								}
						}
					 catch (Exception e)
					 	{
					 	}					 
					}

	private void drawTotal(Graphics g, long total, Calendar calendar)
					{
					try	{
						String totalLabel = "Tot: " + AmountFormatter.formatDecimals(total, 2);
						String dateLabel = formatMonth(calendar);
						BoxPanel panel = new BoxPanel(g, 0, 0, width, rowsTop);
						panel.drawTitledLabel(totalLabel, dateLabel);
						} 
				 	catch (Exception e)
				 		{
						}					 
					}
	
	private void drawEmptyMessage(Graphics g)
						{
						try	{
							BoxPanel panel = new BoxPanel(g, 0, rowsTop + 5, width, rowHeight);
							panel.drawLabel(strings.getString(23));
							} 
				 		catch (Exception e)
				 			{
				 			}					 
						}
	
	private void drawRows(Graphics g)
					{
					try	{
						int y = rowsTop;
						int i = -1;
						
						// Draws at most visibleRows entries starting at firstRow, fewer near the
						// end of the list; i counts screen rows so it can be matched against
						// selectedRow.
						int lastVisibleItem = visibleRows+firstRow;
						if (lastVisibleItem > rows.size()) lastVisibleItem = rows.size();
		
						for (int q = firstRow; q < lastVisibleItem; q++) 
								{
								i++;
				
								BoxPanel panel = (BoxPanel) rows.elementAt(q);
								panel.setBounds(g, 0, y, width, rowHeight);

								if (i == selectedRow) 
										{
										panel.drawHighlightedBox();
										} 
								 	else 
										{
										panel.drawBox();
										}

								// Only the name and amount cells are drawn; the name cell fills
								// the space left of middleColumnX.
								TextCell nameCell = (TextCell) panel.getItems().elementAt(nameColumn);
								nameCell.configure(g, 0, y, middleColumnX, rowHeight, narrowAmount);
								nameCell.draw();
				
								TextCell amountCell = (TextCell) panel.getItems().elementAt(amountColumn);
								amountCell.configure(g, middleColumnX, y, amountWidth, rowHeight, narrowAmount);
								amountCell.draw();
				
								y += rowHeight;
								}
						} 
				 	catch (Exception e)
				 		{
						}
					}

	/**
	 * Clear background screen
	 * @param g
	 */
	private void clearBackground(Graphics g)
					{
					try	{
						g.setColor(0xffffff);
						g.fillRect(0, 0, getWidth(), getHeight());
						} 
				 	catch (Exception e)
				 		{
						}
					}

	/**
	 * Load record based passed month an year
	 * @param calendar
	 */
	public void loadRecords(Calendar calendar) 
					{
					final String ds_table = "8_MoneyManager_Spesa";
					// The highlight starts on the first row after every load.
					selectedRow = 0;
					try	{
						RecordEnumeration re = null;
						ExpenseNameComparator rc = null;
						ExpenseFilter filter = null;
						rc = new ExpenseNameComparator();
						if (calendar != null) 
								{
								filter = new ExpenseFilter(calendar);
								}

						RecordStore rs = RecordStore.openRecordStore(ds_table, true);					
						// The filter keeps the month's records when a calendar is given and the
						// comparator orders them; the grouping below merges only neighbouring
						// records, so it depends on that order placing equal descriptions
						// together.
						re = rs.enumerateRecords(filter, rc, false);
		
						re.reset();
		
						// Each record is read into this 100-byte buffer; a longer record gets a
						// buffer of its own size.
						byte[] buf = new byte[100];
						ByteArrayInputStream bais = new ByteArrayInputStream(buf);
						DataInputStream dis = new DataInputStream(bais);	
						String oldDescr = "";
						int howMany = 0;
						long thisAmount, thisTotal = 0;
						// An empty month sets hasRecords false and adds no rows.
						if (re.numRecords() > 0)
						  	{
						    hasRecords = true;
								while (re.hasNextElement()) {
									bais.reset();
									int id = re.nextRecordId();
									if (rs.getRecordSize(id) > buf.length) 
											{
											buf = new byte[rs.getRecordSize(id)];
											bais = new ByteArrayInputStream(buf);
											dis = new DataInputStream(bais);
											}
									rs.getRecord(id, buf, 0);
									// Record layout: date long, amount long, description UTF,
									// note UTF.
									long entryDate = dis.readLong();// data
									thisAmount = dis.readLong();// spesa
									String descr = dis.readUTF();// descrizione
									String note = dis.readUTF();// nota
									// total grows with every record; neither it nor rows is
									// cleared here, so a second call adds to the first call's
									// results.
									total += thisAmount;// totale
						
									// Runs of equal descriptions fold into one row: for Taxi 5,
									// Taxi 3, Bus 2 the first Taxi starts a run, the second raises
									// it to 2 items totalling 8, and Bus closes it as Taxi(2) with
									// 8 and starts Bus(1) with 2, which the code after the loop
									// adds.
									if ( !oldDescr.equals(descr) && !oldDescr.equals("")) 
											{
											recordCount++;
												String viewDescr = oldDescr + "(" + howMany + ")";
												BoxPanel box = new BoxPanel();
												TextCell dateCell = new TextCell(DateFormatter.formatDate(new Date(entryDate)), dateColumn);
												TextCell nameCell = new TextCell(viewDescr, nameColumn);
												TextCell amountCell = new TextCell(AmountFormatter.formatDecimals(thisTotal, 2), amountColumn);
												box.addItem(dateCell);
												box.addItem(nameCell);
												box.addItem(amountCell);
												rows.addElement(box);
												howMany = 1;
												oldDescr = descr;
												thisTotal = thisAmount;
												} 
									 		else 
												{
												oldDescr = descr;
												howMany++;
												thisTotal += thisAmount;
												}
									}
					
							String viewDescr = oldDescr + "(" + howMany + ")";
	
							BoxPanel box = new BoxPanel();
	
							TextCell dateCell = new TextCell(DateFormatter.formatDate(new Date(0)), dateColumn);
							TextCell nameCell = new TextCell(viewDescr, nameColumn);
							TextCell amountCell = new TextCell(AmountFormatter.formatDecimals(thisTotal, 2), amountColumn);
							box.addItem(dateCell);
							box.addItem(nameCell);
							box.addItem(amountCell);
			
							recordCount++;
							rows.addElement(box);
						} else { hasRecords = false; }
										
						
						bais.close();
						dis.close();
						rs.closeRecordStore();
						if (filter != null) filter.close();
						rc.close();
						}
							
						catch (Exception e)
					 		{
							}					 
		
						}

	protected void keyPressed(int keyCode)
					{
					try	{
						// Positive key codes return at once, so only codes of zero or below reach
						// the game-action mapping and the repaint.
						if (keyCode > 0) return;
		
						int action = getGameAction(keyCode);
		
						switch (action) 
								{
								case Canvas.LEFT:
										selectedRow = 0;
										previousMonth();
										// The shifted calendar seeds a fresh canvas that replaces
										// this one on the display, without going through the
										// controller stack.
										display.setCurrent(new MonthCanvas(calendar.getTime()));
										break;
				
								case Canvas.UP:
										if (selectedIndex > 0) 
												{
												// Scrolls back when the highlight sits above
												// visibleMin and, since selectedIndex equals
												// firstRow plus selectedRow, firstRow is above zero;
												// otherwise the highlight moves up a row.
												if (selectedRow < visibleMin && selectedIndex >= visibleMin) 
														{
														firstRow--;
														} 
												 	else 
														{
														selectedRow--;
														}
				
												selectedIndex--;
												}
										break;
				
								case Canvas.RIGHT:
										selectedRow = 0;
										nextMonth();
										display.setCurrent(new MonthCanvas(calendar.getTime()));
										break;
				
								case Canvas.DOWN:
										// Stops at the last row; with visibleMax 5 the highlight
										// walks down to screen row 5 and further presses scroll
										// the list under it.
										if (selectedIndex < recordCount - 1) 
												{
												selectedIndex++;
				
												if (selectedRow >= visibleMax) 
														{
														firstRow++;
														} 
												 	else 
														{
														selectedRow++;
														}
												}
				
										break;
								}
		
						repaint();
						} 
					 	catch (Exception e)
					 	 	{
					 	 	}					 
					}

	private void measureColumns(Graphics g)
					{
					try	{
						String maxAmount = "-999999.99";
						String maxAmountNarrow = "-999999";
		
						int maxAmountLimitPercent = 40;
		
						g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						int amountWidthLarge = g.getFont().stringWidth(maxAmount);
						int amountWidthNarrow = g.getFont().stringWidth(maxAmountNarrow);
						amountWidth = amountWidthLarge + 2;

						// Example: a 127-pixel width allows 127 * 40 / 100 = 50 pixels, so a wide
						// sample measuring 60 switches to the shorter sample and sets
						// narrowAmount.
						if (amountWidthLarge > width * maxAmountLimitPercent / 100)
								{
								narrowAmount = true;
								amountWidth = amountWidthNarrow + 2;
								}
		
						// The amount column ends at width and the name column takes everything to
						// its left.
						middleColumnX = width - amountWidth;
						} 
					 catch (Exception e)
					 	{
					 	}					 
					}

	private void measureHeader(Graphics g)
					{
					try	{
						int vpad = 3;
						int betweenLines = 5;
		
						Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
						Font regularFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
						g.setFont(boldFont);
						int boldFontHeight = g.getFont().getBaselinePosition();
						g.setFont(regularFont);
						int regularFontBaseline = g.getFont().getBaselinePosition();
						// The header holds two text lines, bold then regular, with 3 pixels above
						// and below and 5 between; drawTotal uses this as its box height.
						rowsTop = vpad + boldFontHeight + betweenLines + regularFontBaseline + vpad;
						} 
					 catch (Exception e)
					 	{
					 	}					 
					}

	private String formatMonth(Calendar calendar) 
			{
			String s = "";
			try	{
				int month = calendar.get(Calendar.MONTH) + 1;
				int year = calendar.get(Calendar.YEAR);
				// The 1-based month number is used as the resource key, so the months read keys 1
				// to 12.
				s = strings.getString(month) + " " + year;
				} 
		 		catch (Exception e)
		 	 		{
		 	 		}					 
		 		
			return s;
			}

	private void previousMonth() 
			{
			try	{
				int month = calendar.get(Calendar.MONTH);
				int year = calendar.get(Calendar.YEAR);
		
				if (month == Calendar.JANUARY) 
						{
						month = Calendar.DECEMBER;
						calendar.set(Calendar.YEAR, year - 1);
						} 
			 	else 
					{
					month--;
					}
		
				// Setting day 1 before the month keeps a day such as 31 from rolling into the
				// following month when the new month is shorter.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, month);
		
				Calendar todayCal = Calendar.getInstance();
				todayCal.setTime(new Date());
		
				// Landing on today's month restores today's day; any other month starts on day 1.
				if (todayCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && todayCal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) 
						{
						calendar.set(Calendar.DAY_OF_MONTH, todayCal.get(Calendar.DAY_OF_MONTH));
						} 
			 		else 
						{
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						}
				} 
			 	catch (Exception e)
			 		{
			 		}					 
			}

	/**
	 * Mirrors previousMonth: December rolls to January of the next year, with the same day
	 * handling.
	 */
	private void nextMonth() 
			{
			try	{
				int month = calendar.get(Calendar.MONTH);
				int year = calendar.get(Calendar.YEAR);
		
				if (month == Calendar.DECEMBER) 
						{
						month = Calendar.JANUARY;
						calendar.set(Calendar.YEAR, year + 1);
						} 
			 	else 
					{
					month++;
					}
		
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, month);
		
				Calendar todayCal = Calendar.getInstance();
				todayCal.setTime(new Date());
		
				if (todayCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && todayCal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) 
						{
						calendar.set(Calendar.DAY_OF_MONTH, todayCal.get(Calendar.DAY_OF_MONTH));
						} 
			 		else 
						{
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						}
				} 
			 	catch (Exception e)
			 		{
			 		}					 
			}

	private void computePages(Graphics g)
					{
					try	{
						// The +1 counts a partly visible last row: with height 160 and rowsTop 30,
						// 130 / 17 = 7, plus 1 gives 8, which yields visibleMin 2 and visibleMax
						// 5.
						visibleRows = (getHeight() - rowsTop) / rowHeight + 1;
		
						if (visibleRows == 1) 
								{
								visibleMin = 1;
								visibleMax = 1;
								} 
			 				else if (visibleRows == 2) 
									{
									visibleMin = 1;
									visibleMax = 2;
									} 
			 				else if (visibleRows == 3) 
			 									{
			 									visibleMin = 2;
			 									visibleMax = 2;
			 									} 
			 				else if (visibleRows == 4) 
										{
										visibleMin = 2;
										visibleMax = 3;
										} 
			 				else 
										{
										visibleMin = 2;
										visibleMax = visibleRows - 3;
										}
						} 
			 		catch (Exception e)
			 			{
			 			}					 
					}
					
					}
