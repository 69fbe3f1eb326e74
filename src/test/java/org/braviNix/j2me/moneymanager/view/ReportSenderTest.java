/*
 * Runs a local HTTP server, points the http.proxyHost and http.proxyPort properties at it, and
 * checks what the Email form's Send posts and how the MIDlet reports the server's answer. The
 * handler stores the request line and body in received and replies with the status and text held
 * in status and answer. Tests change those values before sending. month seeds two expenses in the
 * current month and one a year back, then opens the month view. outcome polls for the alert that
 * reports the result.
 */
package org.braviNix.j2me.moneymanager.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.braviNix.j2me.moneymanager.model.Transaction;
import org.braviNix.j2me.util.DateFormatter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Email: ExportForm's Send posts through the proxy setting to a server on this machine. */
public class ReportSenderTest {
    private HttpServer server;
    private volatile String received;
    /**
     * These are volatile because the server's handler reads them on its own threads while the test
     * thread sets them.
     */
    private volatile int status = 200;
    private volatile String answer = "OK";

    @Before
    public void listen() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the proxy
        // setting.
        server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
        server.createContext( "/", exchange -> {
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + new String( exchange.getRequestBody().readAllBytes(), "UTF-8" );
            byte[] reply = answer.getBytes( "UTF-8" );
            exchange.sendResponseHeaders( status, reply.length );
            try ( OutputStream out = exchange.getResponseBody() ) {
                out.write( reply );
            }
        } );
        server.start();
        // With the proxy set, the request reaches this server whatever host its URL names, and its
        // request line carries the full URL.
        System.setProperty( "http.proxyHost", "127.0.0.1" );
        System.setProperty( "http.proxyPort", Integer.toString( server.getAddress().getPort() ) );
    }

    @After
    public void stop() {
        server.stop( 0 );
        // These are cleared so that later tests do not send through a server that has stopped.
        System.clearProperty( "http.proxyHost" );
        System.clearProperty( "http.proxyPort" );
    }

    private static Phone month() throws Exception {
        Phone phone = new Phone();
        Calendar now = Calendar.getInstance();
        int year = now.get( Calendar.YEAR ), month = now.get( Calendar.MONTH ) + 1;
        Phone.expense( year, month, 1, "-5", "Bar", "" );
        Phone.expense( year, month, 2, "-7.25", "Food", "lunch" );
        // This expense is in the same month a year earlier, so it must not appear in the report.
        Phone.expense( year - 1, month, 2, "-3", "Old", "" );
        phone.press( "OK" );
        return phone;
    }

    private static void send( Phone phone, String address, int format ) {
        phone.press( "Email" );
        Form form = (Form) phone.screen();
        ( (TextField) form.get( 0 ) ).setString( address );
        ( (ChoiceGroup) form.get( 1 ) ).setSelectedIndex( format, true );
        phone.press( "Send" );
    }

    private static String outcome( Phone phone ) {
        // screen sleeps 200 ms per call, so this waits up to about 10 seconds for the result alert
        // and returns null if none appears.
        for ( int i = 0; i < 50; i++ ) {
            Displayable shown = phone.screen();
            if ( shown instanceof Alert && ( (Alert) shown ).getString().startsWith( "Report has" ) )
                return ( (Alert) shown ).getString();
        }
        return null;
    }

    @Test
    public void sendPostsTheMonthAndConfirms() throws Exception {
        Phone phone = month();
        Calendar now = Calendar.getInstance();
        Phone.expense( now.get( Calendar.YEAR ), now.get( Calendar.MONTH ) + 1, 3, "-1", "Bar", Phone.EUROS );
        send( phone, "ann@home.example", 1 );
        assertEquals( "Report has been sent", outcome( phone ) );

        String[] lines = received.split( "\n" );
        assertEquals( "POST http://reports.example/moneyManagerReport.aspx", lines[0] );
        // The -1 limit keeps trailing empty fields, so the header counts all 9 fields even when
        // the last ones are empty.
        String[] header = lines[1].split( "\\|", -1 );
        assertEquals( 9, header.length );
        assertEquals( "2", header[0] );
        assertEquals( DateFormatter.formatDate( new Date() ), header[1] );
        assertEquals( "ann@home.example", header[2] );
        assertEquals( "Excel", header[3] );
        // The five lines are the request line, the header, and one line for each expense of the
        // current month, in date order. The expense from a year back is left out.
        assertEquals( 5, lines.length );
        assertArrayEquals( new String[] { "Bar", "", "-5.00" }, tail( lines[2] ) );
        assertArrayEquals( new String[] { "Food", "lunch", "-7.25" }, tail( lines[3] ) );
        // The note of euro signs arrives intact after being decoded as UTF-8 by the handler.
        assertArrayEquals( new String[] { "Bar", Phone.EUROS, "-1.00" }, tail( lines[4] ) );
    }

    private static String[] tail( String line ) {
        // Field 0 of each expense line is skipped; fields 1 to 3 are the category, the note and
        // the amount.
        String[] fields = line.split( "\\|", -1 );
        return new String[] { fields[1], fields[2], fields[3] };
    }

    @Test
    public void emailRemembersTheAddress() throws Exception {
        Phone phone = month();
        // Before any send, the address field holds its default text.
        assertEquals( "yourEmail@yourProvider", nextAddress( phone ) );
        phone.press( "Back" );
        String address = "giovanni.rossi@studio-commercialista-milano.it";
        send( phone, address, 0 );
        outcome( phone );
        phone.manager.openNewEntry();
        // After a send, the next Email form is filled with the address used last.
        assertEquals( address, nextAddress( phone ) );

        // Preferences read and keep the record that holds the long address.
        phone.manager.openNewEntry();
        phone.press( "Preferences" );
        ( (ChoiceGroup) ( (Form) phone.screen() ).get( 0 ) ).setSelectedIndex( 1, true );
        phone.press( "Save" );
        // With the choice saved, the month lists Food first, and the stored address still reads
        // back whole.
        assertEquals( "Food", ( (Transaction) ( (Vector) Phone.field( phone.screen(), "records" ) ).elementAt( 0 ) ).getDescription() );
        assertEquals( address, nextAddress( phone ) );
    }

    private static String nextAddress( Phone phone ) {
        phone.press( "Email" );
        return ( (TextField) ( (Form) phone.screen() ).get( 0 ) ).getString();
    }

    @Test
    public void anAnswerOtherThanOkIsNotSent() throws Exception {
        status = 500;
        answer = "mail server down";
        Phone phone = month();
        send( phone, "ann@home.example", 0 );
        String reason = outcome( phone );
        // An error status gives the failure text, followed by a detail that includes the status
        // code.
        assertTrue( reason, reason.startsWith( "Report has not been sent!\n" ) && reason.contains( "500" ) );

        status = 200;
        answer = "REFUSED";
        phone.manager.openNewEntry();
        send( phone, "ann@home.example", 0 );
        // A 200 reply whose body is not "OK" also counts as a failure, with nothing after the
        // newline.
        assertEquals( "Report has not been sent!\n", outcome( phone ) );
    }
}
