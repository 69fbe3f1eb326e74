package org.braviNix.j2me.moneymanager.view;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.braviNix.j2me.moneymanager.dao.DateComparator;
import org.braviNix.j2me.moneymanager.dao.ExpenseFilter;
import org.braviNix.j2me.moneymanager.model.DataStoreFacade;
import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.moneymanager.util.BoxPanel;
import org.braviNix.j2me.moneymanager.util.TextCell;
import org.braviNix.j2me.util.AmountFormatter;
import org.braviNix.j2me.util.DateFormatter;
import org.braviNix.j2me.util.Resources;

/**
 * Wraps the entries of a selected month
 *
 * Entries are displayed in a canvas which
 * has a vertical scroll functionality
 *
 */
public class MonthView extends Canvas implements CommandListener {

    /* Variabili che fanno riferimento alla classe MoneyManager */
    private MoneyManager moneyManager;
    private final int headerHeightInit = 25; // Altezza iniziale dell'intestazione
    private final int rowHeight = 17; // Altezza di una riga

    /* Indici delle colonne in ogni riga */
    private final int dateColumn = 0; // Indice colonna data
    private final int descriptionColumn = 1; // Indice colonna descrizione
    private final int amountColumn = 2; // Indice colonna importo

    /* Calendario usato per gestire date e mesi */
    private Calendar calendar = Calendar.getInstance();

    /* Contiene il numero di record */
    private int recordCount = 0;

    /* Limite destro della finestra */
    private int rightEdge;

    /* Altezza del canvas */
    private int canvasHeight;

    /* Larghezza delle colonne */
    private int dateColumnWidth = 0;
    private int descriptionColumnWidth = 0;
    private int amountColumnWidth = 0;

    /* Contenitori utilizzati per memorizzare le righe con i dati linearizzati */
    private Vector rows = new Vector();

    /* Transazioni corrispondenti alle righe */
    private Vector records = new Vector();

    /* Helper per i testi */
    private Resources resources;

    private DataStoreFacade moneyModel = DataStoreFacade.expenseStore;

    /* Colonna importi ridotta se quella estesa non entra */
    private boolean wideAmounts = false;

    /* Finestra appena aperta */
    private boolean firstPaint = true;

    private int scratchIndex = 0;
    private int scratchCount = 0;

    private int defaultWidth = 42;

    /* Dimensioni dei blocchi dell'intestazione */
    private int headerHeight = 25;

    /* Numero di righe visibili */
    private int visibleRows = 0;

    /* Num. di righe visibili a partire dal bordo */
    private int pageMargin = 0;

    /* Num. di righe visibili a partire dalla selez. ora. visibile */
    private int selectionMargin = 0;

    /* Posizione della riga selezionata tra quelle visibili (-1 nessuna) */
    private int selectedRow = -1;

    /* Riga selezionata */
    private int selectedIndex = 0;

    /* Prima riga visibile */
    private int topRow = 0;

    /* Importo totale */
    private long totalAmount = 0;

    /* Link al dispositivo di visualizzazione attuale */
    private Display display;

    /**
     * Indica se il mese attuale contiene record.
     * Viene impostata in loadMonth
     */
    private boolean hasRecords = false;

    /***** Comandi *****/
    /* Comando per aprire ReportScreen */
    private Command categoriesCommand;

    /* Comando per aggiungere una nuova transazione a quel mese */
    private Command newEntryCommand;

    /* Comando per modificare la transazione selezionata */
    private Command editCommand;

    /* Comando per procedere alla lista del mese */
    private Command statisticsCommand;

    /* Comando per aprire ExportForm */
    private Command reportCommand;

    /* Comando per aprire le impostazioni dell'ordinamento */
    private Command settingsCommand;

    /* Comando per aprire la spesa selezionata in DeleteConfirmForm */
    private Command deleteCommand;

    /* Comando per aprire le informazioni riguardo Spesa */
    private Command aboutCommand;

    /* Comando per uscire dall'applicazione */
    private Command exitCommand;

    /**
     * Builds the month screen for the month that contains when. Every failure is swallowed here,
     * so a broken store or helper leaves a canvas with no commands and no rows instead of
     * throwing.
     */
    public MonthView(java.util.Date when) {
        try {
            recordCount = 0;
            selectedRow = -1;
            /* Punta a quel mese con le informazioni */
            moneyManager = MoneyManager.getInstance();
            resources = moneyManager.getHelper();
            display = moneyManager.getDisplay();
            /* Altezza e larghezza del canvas */
            rightEdge = this.getWidth() - 1;
            canvasHeight = this.getHeight();

            // Calendar must be set before loadMonth, because formatMonth, the month switch
            // handlers and statisticsCommand all read this same instance.
            calendar.setTime(when); // Setta il mese a seconda di quando il metodo viene inizializzato
            loadMonth(calendar);
            // The command set is fixed here from hasRecords, which loadMonth has just set. Edit
            // and delete are left out when the month is empty, because both index into records.
            if (!hasRecords) {
                addBasicCommands(); // Se non ci sono record nel mese selezionato aggiungi i comandi base
            } else {
                addFullCommands(); // Aggiungi tutti i comandi
            }
        } catch (Exception e) {

        }
    }

    /* Crea comandi standard */
    private void addFullCommands() {
        // Command priorities run 1 to 9 in the order the menu should offer them; exit alone uses
        // the EXIT type.
        try {
            newEntryCommand = new Command(resources.getString(19), Command.SCREEN, 1);
            editCommand = new Command(resources.getString(56), Command.SCREEN, 2);
            deleteCommand = new Command(resources.getString(26), Command.SCREEN, 3);
            statisticsCommand = new Command(resources.getString(55), Command.SCREEN, 4);
            reportCommand = new Command(resources.getString(65), Command.SCREEN, 5);
            categoriesCommand = new Command(resources.getString(29), Command.SCREEN, 6);
            settingsCommand = new Command(resources.getString(17), Command.SCREEN, 7);
            aboutCommand = new Command(resources.getString(20), Command.SCREEN, 8);
            exitCommand = new Command(resources.getString(22), Command.EXIT, 9);

            this.addCommand(newEntryCommand);
            this.addCommand(editCommand);
            this.addCommand(deleteCommand);
            this.addCommand(statisticsCommand);
            this.addCommand(categoriesCommand);
            this.addCommand(reportCommand);
            this.addCommand(settingsCommand);
            this.addCommand(aboutCommand);
            this.addCommand(exitCommand);

            this.setCommandListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Used for an empty month: it has no edit, delete or export entries, so nothing can reach
     * records.elementAt on an empty vector.
     */
    private void addBasicCommands() {
        try {
            newEntryCommand = new Command(resources.getString(19), Command.SCREEN, 1);
            statisticsCommand = new Command(resources.getString(55), Command.SCREEN, 2);
            categoriesCommand = new Command(resources.getString(29), Command.SCREEN, 3);
            settingsCommand = new Command(resources.getString(17), Command.SCREEN, 4);
            aboutCommand = new Command(resources.getString(20), Command.SCREEN, 5);
            exitCommand = new Command(resources.getString(22), Command.EXIT, 6);

            this.addCommand(newEntryCommand);
            this.addCommand(statisticsCommand);
            this.addCommand(categoriesCommand);
            this.addCommand(settingsCommand);
            this.addCommand(aboutCommand);
            this.addCommand(exitCommand);

            this.setCommandListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Implementa l'interfaccia CommandListener
     */
    public void commandAction(Command command, Displayable disp) {
        // Most branches clear the controller stack before pushing, so the new screen becomes the
        // only entry. Details and About call setCurrent directly and leave the stack untouched.
        try {
            /* Aggiungi una nuova spesa */
            if (command == newEntryCommand) {
                moneyManager.getController().removeAllElements();

                moneyManager.getController().pushDisplayable(new EntryForm());

                /* Modifica la spesa selezionata */
            } else if (command == editCommand) {
                editSelected();

                /* Aprire una nuova pagina */
            } else if (command == deleteCommand) {
                // selectedIndex is an absolute index into records and rows, and keyPressed keeps
                // it in 0..recordCount-1. Any failure is swallowed by the catch below.
                Transaction e = ((Transaction) records.elementAt(selectedIndex));
                display.setCurrent(new DeleteConfirmForm(e, null));

            } else if (command == categoriesCommand) {
                moneyManager.getController().removeAllElements();

                moneyManager.getController().pushDisplayable(new ReportScreen());

            } else if (command == statisticsCommand) {
                moneyManager.getController().removeAllElements();

                moneyManager.getController().pushDisplayable(new MonthCanvas(calendar.getTime())); // Vai nella pagina delle statistiche del mese

            } else if (command == reportCommand) {
                moneyManager.getController().removeAllElements();

                moneyManager.getController().pushDisplayable(new ExportForm());

            } else if (command == settingsCommand) {
                moneyManager.getController().removeAllElements();

                moneyManager.getController().pushDisplayable(new OrderSettingsForm(this));//apro OrderSettingsForm

            } else if (command == aboutCommand) {
                /* Open "About Us" notice form */
                Alert alert = new Alert(resources.getString(20),
                        resources.getString(21), null,
                        AlertType.INFO);
                // FOREVER keeps the About alert up until the user dismisses it.
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(alert);
            } else if (command == exitCommand) {
                /* Richiedi all'istanza la chiusura dell'applicazione */
                moneyManager.quit();
            }
        } catch (Exception e) {
        }
    }

    private void editSelected() {
        try {
            // Unlike the other navigation commands, this push does not clear the controller stack
            // first.
            moneyManager.setCurrentEntry(((Transaction) records.elementAt(selectedIndex)));
            EditScreen editScreen = new EditScreen();
            moneyManager.getController().pushDisplayable(editScreen);
        } catch (Exception e) {
        }
    }

    /**
     * Column and row metrics need a Font and the real canvas size, so they are computed once on
     * the first paint, not in the constructor. Later paints reuse them.
     */
    protected void paint(Graphics g) {
        try {
            if (firstPaint) {
                firstPaint = false;
                // headerHeight must be measured before computeVisibleRows, which subtracts it from
                // the canvas height.
                measureHeader(g);
                computeVisibleRows(g);
                if (hasRecords) {
                    layoutColumns(g);
                }
            }
            this.clearBackground(g);
            this.drawTitle(g, totalAmount, calendar);
            if (!hasRecords) {

                this.drawEmptyMessage(g);

            } else {

                this.drawRows(g);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the header box: the month total on the left and the month name and year on the right.
     * The amount is formatted with 2 as the second argument to AmountFormatter.
     */
    private void drawTitle(Graphics g, long total, Calendar month) {
        try {
            /* Contiene l'importo totale del mese */
            String boxLeft = "Tot: " + AmountFormatter.formatDecimals(total,
                    2);

            /* Contiene la data del mese selezionato */
            String boxRight = formatMonth(month);

            /* Costruisce l'area che racchiude il contenuto */
            BoxPanel box = new BoxPanel(g, 0, 0, rightEdge, headerHeight);
            box.drawTitledLabel(boxLeft, boxRight);
        } catch (Exception e) {
        }
    }

    private void drawEmptyMessage(Graphics g) {
        try {
            // Places the empty-month label 5 px below the header, one row high.
            BoxPanel box = new BoxPanel(g, 0, headerHeight + 5, rightEdge, rowHeight);

            box.drawLabel(resources.getString(23));
        } catch (Exception e) {
        }
    }

    /**
     * Draws at most visibleRows rows, starting at topRow. selectedRow is compared with the
     * position among the drawn rows, not with the absolute index.
     */
    private void drawRows(Graphics g) {
        try {
            /* Punta alla corrente riga  */
            int row = headerHeight;
            /* Posizione della riga disegnata tra quelle visibili */
            int myRowIndex = -1;
            /* Contiene l'ultima riga di transazione da visualizzare */
            int finalVisRow = visibleRows + topRow;
            // The last visible row is clamped to rows.size(), so a short month or a scroll near
            // the end never reads past the vector.
            BoxPanel r;
            if (finalVisRow > rows.size()) {
                finalVisRow = rows.size();
            }
            // Ciclo per render tutto
            for (int i = topRow; i < finalVisRow; i++) {
                myRowIndex++;
                r = ((BoxPanel) rows.elementAt(i));
                /* Posiziona la scatola */
                r.setBounds(g, 0, row, rightEdge, rowHeight);
                if (myRowIndex == selectedRow) {
                    r.drawHighlightedBox();
                } else {
                    r.drawBox();
                }
                /* Disegna le 3 celle in ogni box */
                TextCell c = ((TextCell) r.getItems().elementAt(dateColumn));
                // Each row is split into three cells that share the same y. Their x offsets add up
                // the widths to the left, e.g. date 14 + description 150 gives the amount cell x =
                // 164.
                c.configure(g, 0, row, dateColumnWidth, rowHeight, wideAmounts);
                c.draw();

                c = ((TextCell) r.getItems().elementAt(descriptionColumn));
                c.configure(g, dateColumnWidth, row, descriptionColumnWidth, rowHeight, wideAmounts);
                c.draw();

                c = ((TextCell) r.getItems().elementAt(amountColumn));
                c.configure(g, dateColumnWidth + descriptionColumnWidth, row, amountColumnWidth, rowHeight, wideAmounts);
                c.draw();

                row += rowHeight;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the whole canvas white before each paint, so rows left over from an earlier scroll
     * position are erased.
     */
    private void clearBackground(Graphics g) {
        try {
            /* Imposta il colore bianco per lo sfondo */
            g.setColor(0xffffff);
            /* Pulisce la canvas e la colora di bianco */
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        } catch (Exception e) {
        }
    }

    /**
     * Carica i dati del mese per visualizzarli nella
     * tabella del mese
     */
    public void loadMonth(Calendar when) {
        /* Contiene il nome dell'unico record store attualmente utilizzato */
        String myStoreName = "8_MoneyManager_Spesa";

        // Seleziona la prima riga visibile
        selectedRow = 0;
        // Reads every record that matches the month filter, sorted by DateComparator. It fills
        // rows (display boxes) and records (Transaction objects) in the same order, so one index
        // addresses both. rows, records, recordCount and totalAmount are never cleared here, so a
        // second call appends to them.
        try {
            // Every record is read into this 100-byte buffer; a record larger than the buffer
            // gets a buffer of its own size.
            /* Buffer per la lettura dei record */
            byte[] record = new byte[100];
            DateComparator comparator = new DateComparator();
            // A null when gives a null filter, so the enumeration returns every record in the
            // store.
            ExpenseFilter filter = null;
            if (when != null) {
                filter = new ExpenseFilter(when);
            }
            RecordStore currentStore = RecordStore.openRecordStore(myStoreName,
                    true);
            /* Raccoglitore di record che filtra i records del mese corrente */
            RecordEnumeration en = currentStore.enumerateRecords(filter,
                    comparator, false);
            en.reset();
            /* Flusso di bytes gestito i lettura */
            ByteArrayInputStream bis = new ByteArrayInputStream(record);
            /* Flusso di dati gestito in lettura */
            DataInputStream tmpDIS = new DataInputStream(bis);
            /* Se trovi record li leggi attraverso il ciclo */
            if (en.numRecords() > 0) {
                hasRecords = true;
                while (en.hasNextElement()) {
                    recordCount++;
                    // Rewinds the stream to offset 0 so that each record is read from the start of
                    // the shared buffer.
                    bis.reset();
                    /* Punta al prossimo record */
                    int id = en.nextRecordId();
                    if (currentStore.getRecordSize(id) > record.length) {
                        record = new byte[currentStore.getRecordSize(id)];
                        bis = new ByteArrayInputStream(record);
                        tmpDIS = new DataInputStream(bis);
                    }
                    /* Riempie il buffer record con l'attuale record */
                    currentStore.getRecord(id, record, 0);
                    /* Ottiene informazioni dal record */
                    long date = tmpDIS.readLong();
                    long amount = tmpDIS.readLong();
                    String description = tmpDIS.readUTF();
                    String notes = tmpDIS.readUTF();
                    // Amounts are summed as raw longs. Formatting with 2 decimals happens only at
                    // display time.
                    totalAmount += amount;

                    BoxPanel box = new BoxPanel();
                    // Cell order must match dateColumn, descriptionColumn and amountColumn,
                    // because drawRows fetches cells by those indices.
                    TextCell dateCell = new TextCell(DateFormatter.formatDay(new java.util.Date(date)),
                            0);
                    TextCell descriptionCell = new TextCell(description,
                            1);
                    TextCell amountCell = new TextCell(AmountFormatter.formatDecimals(amount,
                            2),
                            2);
                    box.addItem(dateCell);
                    box.addItem(descriptionCell);
                    box.addItem(amountCell);
                    rows.addElement(box);
                    records.addElement(new Transaction(id, date, amount,
                            description, notes));
                }
            } else {
                hasRecords = false;
            }

            bis.close();
            tmpDIS.close();

            /* Chiude i RMS */
            currentStore.closeRecordStore();

            if (filter != null) {
                filter.close();
            }
            comparator.close();
        } catch (Exception e) {
        }
    }

    /* 
     * Sulla base del tasto premuto faccio una cosa invece che l'altra
     */
    protected void keyPressed(int keyCode) {
        // Only codes of 0 or below go to the switch; positive key codes are ignored.
        try {
            if (keyCode <= 0) {
                switch (getGameAction(keyCode)) {
                    case UP:
                        if (selectedIndex > 0) {
                            // Moving up shifts the highlight within the window until it reaches
                            // pageMargin, then scrolls topRow back by one. Near the top of the
                            // list (selectedIndex < pageMargin) it always moves the highlight.
                            if (selectedRow >= pageMargin
                                    || selectedIndex < pageMargin) {
                                selectedRow--;
                                selectedIndex--;
                            } else {
                                selectedIndex--;
                                topRow--;
                            }
                        }
                        break;

                    /* Mese precedente */
                    case LEFT:
                        // LEFT and RIGHT only change the calendar and the entry date. The screen
                        // shown next is left to openNewEntry, not rebuilt here.
                        selectedRow = 0;
                        previousMonth();
                        moneyManager.openNewEntry();
                        break;

                    /* Mese successivo */
                    case RIGHT:
                        selectedRow = 0;
                        nextMonth();
                        moneyManager.openNewEntry();
                        break;

                    case DOWN:
                        // Moving down stops at the last record. The highlight moves until
                        // selectionMargin is reached, after which the list scrolls instead.
                        if (selectedIndex < (recordCount - 1)) {
                            selectedIndex++;
                            if (selectedRow < selectionMargin) {
                                selectedRow++;
                            } else {
                                topRow++;
                            }
                        }
                        break;
                }
                this.repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Columns are sized from sample strings in the small system font. If the full amount
     * "-99999.99" would take more than 40% of the width left after the date column, the shorter
     * "-99999" width is used and wideAmounts is set for the cells. For example, with rightEdge 175
     * and a date width of 14, the limit is (175-14)*40/100 = 64 px.
     */
    private void layoutColumns(Graphics g) {
        try {
            String sampleDay = "09"; // Il giorno del mese da mostrare
            String sampleAmount1 = "-99999.99"; // L'importo in valuta ma in formato esteso
            String sampleAmount2 = "-99999"; // L'importo senza decimali
            int maxAmountPercent = 40; // Percentuale del corrente schermo
            /* Calcolo ora la larghezza delle colonne */
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL));
            int sampleDayWidth = g.getFont().stringWidth(sampleDay);
            int largestAmountWidth = g.getFont().stringWidth(sampleAmount1);
            int smallestAmountWidth = g.getFont().stringWidth(sampleAmount2);
            /* Determina le larghezze delle colonne */
            dateColumnWidth = sampleDayWidth + 2; // Aggiungo un margine di 2 px
            if (largestAmountWidth > ((rightEdge - dateColumnWidth) * maxAmountPercent / 100)) {
                wideAmounts = true;
                amountColumnWidth = smallestAmountWidth + 2; // Aggiungo un margine di 2 px
            } else {
                amountColumnWidth = largestAmountWidth + 2; // Aggiungo un margine di 2 px
            }
            // The description column takes whatever width remains, so the three columns together
            // span exactly rightEdge.
            descriptionColumnWidth = rightEdge - dateColumnWidth
                    - amountColumnWidth;
        } catch (Exception e) {
        }
    }

    /**
     * Header height = 3 px top margin + bold baseline + 5 px gap + plain baseline + 3 px bottom
     * margin. For example, baselines of 12 and 11 give 34.
     */
    private void measureHeader(Graphics g) {
        try {
            int MARGIN = 3; // Margine di 3 px tra il contenitore e le scritte
            int headerPadding = 5; // Mezzo spazio di margine tra le righe res.

            Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                    Font.SIZE_SMALL);
            Font deemphasizedFont = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);

            /* Computing the saldo field's title chars height */
            g.setFont(boldFont);
            int saldoTitleBaseline = g.getFont().getBaselinePosition();
            g.setFont(deemphasizedFont);

            /* Computing the month field chars height */
            headerHeight = MARGIN + saldoTitleBaseline + headerPadding
                    + g.getFont().getBaselinePosition() + MARGIN;
        } catch (Exception e) {
        }
    }

    /**
     * Costruisce la stringa da visualizzare sul display per rappresentare
     * la data del mese
     *
     * @param when java.util.Calendar data completa in mesi
     * @return java.lang.String la rappresentazione in stringa del mese 
     * data dal valore di when
     */
    private String formatMonth(Calendar when) {
        // Returns an empty string if the resource lookup fails. The month is looked up as resource
        // index MONTH+1, so January maps to 1.
        String result = "";
        try {
            result = resources.getString(when
                    .get(Calendar.MONTH) + 1)
                    + " " + when.get(Calendar.YEAR);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Parte al mese precedente rispetto a quello visualizzato attualmente
     */
    private void previousMonth() {
        try {
            int Month = calendar.get(Calendar.MONTH);
            int Year = calendar.get(Calendar.YEAR);

            // January wraps to December of the previous year. The year is set first, then the
            // month.
            if (Month == Calendar.JANUARY) {
                Month = Calendar.DECEMBER;
                calendar.set(Calendar.YEAR, (Year - 1));
            } else {
                Month--;
            }

            // Day 1 first, so day 31 does not roll over into the month after a shorter one.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, Month);

            // se sono il mese corrente metti come giorno corrente
            Calendar today = Calendar.getInstance();
            today.setTime(new java.util.Date());
            // Switching to the current month selects today; any other month starts on day 1.
            if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
            // set data sull'istanza
            moneyManager.setEntryDate(calendar.getTime().getTime());

        } catch (Exception e) {
        }
    }

    /**
     * Parte al mese successivo rispetto a quello correntemente visualizzato
     */
    private void nextMonth() {
        try {
            int Month = calendar.get(Calendar.MONTH);
            int Year = calendar.get(Calendar.YEAR);

            // December wraps to January of the next year.
            if (Month == Calendar.DECEMBER) {
                Month = Calendar.JANUARY;
                calendar.set(Calendar.YEAR, (Year + 1));
            } else {
                Month++;
            }

            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, Month);
            // se sono il mese corrente metti come
            // giorno corrente
            Calendar today = Calendar.getInstance();
            today.setTime(new java.util.Date());

            if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
            // set data sull'istanza
            moneyManager.setEntryDate(calendar.getTime().getTime());

        } catch (Exception e) {
        }
    }

    private void computeVisibleRows(Graphics g) {
        try {
            // Adds one to the count of rows that fit, so the last row may be only partly visible.
            // For example, (320-34)/17 + 1 = 17.
            visibleRows = (((getHeight() - headerHeight) / rowHeight) + 1);
            // Small windows get fixed margins. From 5 rows up, scrolling down begins when the
            // highlight reaches the third row from the bottom of the window.
            if (visibleRows == 1) {
                pageMargin = 1;
                selectionMargin = 1;
            } else {
                if (visibleRows == 2) {
                    pageMargin = 1;
                    selectionMargin = 2;
                } else {
                    if (visibleRows == 3) {
                        pageMargin = 2;
                        selectionMargin = 2;
                    } else {
                        if (visibleRows == 4) {
                            pageMargin = 2;
                            selectionMargin = 3;
                        } else {
                            pageMargin = 2;
                            selectionMargin = visibleRows - 3;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /* Restituisce il MoneyManager della vista indicata */
    static MoneyManager getMoneyManager(MonthView view) {
        // Package-level accessor that lets OrderSettingsForm reach the shared MoneyManager through
        // the view that opened it.
        return view.moneyManager;
    }
}
