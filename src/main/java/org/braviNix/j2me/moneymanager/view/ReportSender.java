/*
 * Builds a pipe-separated text body for one month, posts it and judges the reply. start hands the
 * work to a new thread that runs send. send writes one header line of request and device fields,
 * writeRecords appends one line per record of the chosen month, and readResponse decides success.
 * errorMessage is shared by these steps and feeds the failure alert that send's finally block
 * shows.
 */
package org.braviNix.j2me.moneymanager.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.braviNix.j2me.moneymanager.dao.DateComparator;
import org.braviNix.j2me.moneymanager.dao.ExpenseFilter;
import org.braviNix.j2me.util.AmountFormatter;
import org.braviNix.j2me.util.DateFormatter;

/**
 * Posts one month's expense report over HTTP on its own thread and shows the result through the
 * export form.
 */
class ReportSender implements Runnable {
    private MoneyManager manager;
    private ExportForm screen;
    private Date date;
    private String address;
    private String format;
    /**
     * Set by send's catch or by readResponse, and appended to the failure alert text.
     */
    private String errorMessage = null;

    public ReportSender( MoneyManager manager, ExportForm screen, Date date, String address, String format ) {
        this.manager = manager;
        this.screen = screen;
        this.date = date;
        this.address = address;
        this.format = format;
    }

    /**
     * send catches its own exceptions, so this catch only logs what escapes it, such as an error
     * from the alert in its finally block.
     */
    public void run() {
        try {
            send();
        }
        catch ( Exception e ) {
            String className = getClass().getName();
            System.err.println( className + ".run(): " + e.getMessage() );
        }
    }

    /**
     * Returns at once; the upload and its alert finish later on the new thread.
     */
    public void start() {
        try {
            Thread thread = new Thread( this );
            thread.start();
        }
        catch ( Exception e ) {
            String className = getClass().getName();
            System.err.println( className + ".start(): " + e.getMessage() );
        }
    }

    private void send() {
        boolean isSuccessful = false;
        
        try {
            // Written as the first header field.
            int sessionType = 2;
            String HTTP_FORM = "http://reports.example/moneyManagerReport.aspx";

            HttpConnection connection = ( HttpConnection )Connector.open( HTTP_FORM );

            // Method and headers are set before the output stream is opened, which connects.
            connection.setRequestMethod( HttpConnection.POST );
            connection.setRequestProperty(
               "User-Agent",
               System.getProperty("microedition.platform"));
            connection.setRequestProperty(
               "Content-Type",
               "application/x-www-form-urlencoded");
            OutputStream os = connection.openOutputStream();

            // The header line has nine fields joined by "|" and ends with a newline; each field is
            // escaped so a "|" inside a value cannot split it.
            os.write( escapeField( Integer.toString( sessionType ) ).getBytes() );
            os.write( ( "|" + escapeField( DateFormatter.formatDate( date ) ) ).getBytes() );
            os.write( ( "|" + escapeField( address ) ).getBytes() );
            os.write( ( "|" + escapeField( format ) ).getBytes() );
            os.write( ( "|" + escapeField( System.getProperty("microedition.platform" ) ) ).getBytes() );
            os.write( ( "|" + escapeField( System.getProperty( "microedition.encoding" ) ) ).getBytes() );
            os.write( ( "|" + escapeField( System.getProperty( "microedition.configuration" ) ) ).getBytes() );
            os.write( ( "|" + escapeField( System.getProperty( "microedition.profiles" ) ) ).getBytes() );
            os.write( ( "|" + escapeField( System.getProperty( "microedition.locale" ) ) + "\n" ).getBytes() );
            writeRecords( os );
            os.flush();

            // Opening the input stream completes the request so the status and body can be read.
            InputStream is = connection.openInputStream();
            isSuccessful = readResponse( connection, is );
            os.close();
            is.close();
            connection.close();
        }
        catch ( Exception e ) {
            String className = getClass().getName();
            System.err.println( className + ".send(): " + e.getMessage() );
            errorMessage = e.getMessage();
        }
        finally {
            // Runs even after an exception, so the user always gets an alert; after a failure
            // before readResponse, errorMessage holds the exception's message.
            if ( isSuccessful ) {
                // Mostra un messaggio informativo
                screen.showAlert(
                    manager.getHelper().getString( 70 ),
                    true,
                    screen,
                    AlertType.CONFIRMATION );
            }
            else {
                // Mostra un messaggio di errore
                screen.showAlert(
                    manager.getHelper().getString( 71 ) + "\n" + errorMessage,
                    true,
                    screen,
                    AlertType.ERROR );
            }
        }
    }

    /**
     * Reads each record as a long date, a long amount, then two UTF strings, and writes it as
     * date|description|note|amount. The date goes through DateFormatter and the amount is
     * formatted with two decimals.
     */
    private void writeRecords( OutputStream outputStream ) {
        try {
            String recordStoreName = "8_MoneyManager_Spesa";
            ExpenseFilter filter = null;
            DateComparator comparator = new DateComparator();
            
            // Prepare the calendar for this month
            Calendar selectedDate = Calendar.getInstance();         
            selectedDate.setTime( date );

            // filter by the selected month
            filter = new ExpenseFilter( selectedDate );
            
            // Get a RecordStore reference for the expense records
            RecordStore recordStore = RecordStore.openRecordStore( recordStoreName, true );

            // Records are filtered to the selected month and ordered by DateComparator.
            RecordEnumeration enumeration = recordStore.enumerateRecords( filter, comparator, false );
            enumeration.reset();

            // Every record is read into a 100-byte buffer; a longer record gets a buffer of its
            // own size.
            byte[] recordBytes = new byte[100];
            ByteArrayInputStream bais = new ByteArrayInputStream( recordBytes );
            DataInputStream dis = new DataInputStream( bais );

            String amountStr;
            String description;
            String note;
            String dateStr;
            // This local shadows the date field, which was already used above to build the month
            // filter.
            long date;

            // Each record holds date, amount, description and note
            if ( enumeration.numRecords() > 0 ) {
                while ( enumeration.hasNextElement() ) {
                    // Rewinding sends reads back to offset 0 of the buffer, where getRecord copies
                    // each record.
                    bais.reset();

                    int recordId = enumeration.nextRecordId();
                    // Example: a 140-byte record replaces the 100-byte buffer and both streams,
                    // and the 140-byte buffer is then kept for the following records.
                    if ( recordStore.getRecordSize( recordId ) > recordBytes.length ) {
                        recordBytes = new byte[recordStore.getRecordSize( recordId )];
                        bais = new ByteArrayInputStream( recordBytes );
                        dis = new DataInputStream( bais );
                    }

                    // A shorter record leaves the previous record's bytes after its end, but the
                    // reads stop at its own fields.
                    recordStore.getRecord( recordId, recordBytes, 0 );

                    date = dis.readLong();

                    dateStr = DateFormatter.formatDate( new Date( date ) );
                    amountStr = AmountFormatter.formatDecimals( dis.readLong(), 2 );
                    description = dis.readUTF();
                    note = dis.readUTF();

                    // Storage puts the amount second, but the output line moves it last.
                    outputStream.write( ( escapeField( dateStr ) + "|" + escapeField( description ) + "|"
                            + escapeField( note ) + "|" + escapeField( amountStr ) + "\n" ).getBytes() );
                }
            }
            bais.close();
            dis.close();
            recordStore.closeRecordStore();
            filter.close();
            comparator.close();
        }
        catch ( Exception e ) {
            String className = getClass().getName();
            System.err.println( className + ".writeRecords( OutputStream outputStream ): " + e.getMessage() );
            // A report missing records is not sent: send() reports the failure.
            throw new RuntimeException( e.toString() );
        }
    }

    /**
     * Success needs HTTP 200 and a body that trims to "OK". errorMessage is cleared first, so a
     * 200 status with any other body fails with an empty detail. Any other status puts the
     * server's response message there instead.
     */
    private boolean readResponse( HttpConnection connection, InputStream is ) {
        boolean responseOk = false;
        errorMessage = "";
        
        try {            
            if ( connection.getResponseCode() == HttpConnection.HTTP_OK ) {
                // getLength returns -1 when the server sends no length, and the size < 0 test then
                // reads to the end of the stream. With length 4 and a body of "OK" plus CR LF, all
                // four bytes are read and trim to "OK".
                int size = ( int )connection.getLength();
                String replyMessage = "";

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int ch;
                int count = 0;

                while ( ( size < 0 || count < size ) && ( ch = is.read() ) != -1 ) {
                    baos.write( ch );
                    count++;
                }

                // The bytes are decoded with the platform's default encoding.
                replyMessage = new String( baos.toByteArray() );

                baos.close();

                if ( replyMessage.trim().equals( "OK" ) )
                    responseOk = true;
                else {
                    errorMessage = "";
                    responseOk = false;
                }
            }
            else {
                errorMessage = new String( connection.getResponseMessage() );
                responseOk = false;
            }
        }
        catch ( Exception e )
        {
            errorMessage = e.getMessage();
        }

        return responseOk;
    }   

    /**
     * Replaces each "|" with "~", e.g. "a|b" becomes "a~b". A null value, such as a missing system
     * property, makes replace throw; the catch returns null and the caller's concatenation writes
     * "null".
     */
    private String escapeField( String s ) {
        String retVal = s;
        try
        {
            retVal = retVal.replace( '|', '~' );
        }
        catch ( Exception e )
        {
        }
        return retVal;
    }
}
