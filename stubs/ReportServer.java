/*
 * Stand-in for the report server that ReportSender posts to
 * (http://reports.example/moneyManagerReport.aspx), which cannot be had here.
 *
 * It reads the report the MIDlet sends: a header line
 * sessionType|date|address|format|platform|encoding|configuration|profiles|locale, then one line
 * per expense, date|description|note|amount. It "mails" the report by writing one file into an
 * outbox folder, addressed to the address, with the expenses as a table (CSV comma-separated,
 * Excel tab-separated), and answers 200 "OK". A body it cannot read gets 400 with the reason.
 *
 * Run: java stubs/ReportServer.java [port] [outbox]   (defaults 8089 and outbox)
 * The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReportServer {
    private static final int HEADER_FIELDS = 9;
    private static final int EXPENSE_FIELDS = 4;

    private final File outbox;

    ReportServer( File outbox ) {
        this.outbox = outbox;
    }

    public static void main( String[] args ) throws IOException {
        int port = args.length > 0 ? Integer.parseInt( args[0] ) : 8089;
        File outbox = new File( args.length > 1 ? args[1] : "outbox" );
        outbox.mkdirs();
        ReportServer reports = new ReportServer( outbox );
        HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
        server.createContext( "/", reports::handle );
        server.start();
        System.out.println( "Report server on 127.0.0.1:" + port + ", outbox " + outbox.getAbsolutePath() );
    }

    private void handle( HttpExchange exchange ) throws IOException {
        int status = 200;
        String reply = "OK";
        try {
            if ( !exchange.getRequestMethod().equals( "POST" ) )
                throw new IllegalArgumentException( "a report is sent with POST" );
            String body = new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
            File mail = mail( body );
            System.out.println( "Report mailed: " + mail.getName() );
        }
        catch ( IllegalArgumentException e ) {
            status = 400;
            reply = e.getMessage();
        }
        byte[] bytes = reply.getBytes( StandardCharsets.UTF_8 );
        exchange.sendResponseHeaders( status, bytes.length );
        try ( OutputStream out = exchange.getResponseBody() ) {
            out.write( bytes );
        }
    }

    private static String[] fields( String line, int count, String what ) {
        String[] fields = line.split( "\\|", -1 );
        if ( fields.length != count )
            throw new IllegalArgumentException( what + " has " + fields.length + " fields, not " + count );
        return fields;
    }

    /** Writes the report into the outbox as one mail and returns its file. */
    synchronized File mail( String body ) throws IOException {
        String[] lines = body.split( "\n" );
        if ( lines[0].trim().isEmpty() )
            throw new IllegalArgumentException( "no header line" );
        String[] header = fields( lines[0], HEADER_FIELDS, "header line" );
        String date = header[1];
        String address = header[2].trim();
        boolean excel = header[3].equals( "Excel" );
        if ( address.isEmpty() )
            throw new IllegalArgumentException( "no address" );

        String separator = excel ? "\t" : ",";
        StringBuilder mail = new StringBuilder();
        mail.append( "To: " ).append( address ).append( "\n" );
        mail.append( "Subject: Money Manager report of " ).append( date ).append( "\n\n" );
        mail.append( String.join( separator, "Date", "Description", "Note", "Amount" ) ).append( "\n" );
        for ( int i = 1; i < lines.length; i++ ) {
            if ( lines[i].isEmpty() )
                continue;
            String[] expense = fields( lines[i], EXPENSE_FIELDS, "expense line " + i );
            for ( int f = 0; f < expense.length; f++ ) {
                if ( f > 0 )
                    mail.append( separator );
                mail.append( excel ? expense[f] : csv( expense[f] ) );
            }
            mail.append( "\n" );
        }

        String name = address.replaceAll( "[^A-Za-z0-9@._-]", "_" );
        String extension = excel ? ".xls" : ".csv";
        File file = new File( outbox, name + extension );
        for ( int n = 2; file.exists(); n++ )
            file = new File( outbox, name + "-" + n + extension );
        Files.write( file.toPath(), mail.toString().getBytes( StandardCharsets.UTF_8 ) );
        return file;
    }

    private static String csv( String field ) {
        if ( field.contains( "," ) || field.contains( "\"" ) )
            return "\"" + field.replace( "\"", "\"\"" ) + "\"";
        return field;
    }
}
