package org.braviNix.j2me.moneymanager.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * Utilizzato per impostare l'ordinamento nella MonthView
 *
 */
public class OrderSettingsForm extends Form {

    /* fa riferimento alla monthview che apre questa screen */
    private final MonthView owner;
    /*Command per salvare */
    public final Command saveCommand;
    /* Command per uscire */
    public final Command cancelCommand;
    /* ultimo indice assegnato al record
     * Nota: l'indice dell'ordinamento è sempre 1
     */
    private int sequence = 0;
    /* ultimo indirizzo email, salvato nello stesso record */
    private String address = "";
    /**
     * Option 0 stands for the stored boolean true and option 1 for false.
     */
    private final ChoiceGroup orderChoice;

    public OrderSettingsForm(MonthView view) {
        super(MonthView.getMoneyManager(view).getHelper().getString(57));
        this.owner = view;
        this.saveCommand = new Command(
                MonthView.getMoneyManager(view).getHelper().getString(58), Command.SCREEN, 1);
        this.cancelCommand = new Command(
                MonthView.getMoneyManager(view).getHelper().getString(31), Command.BACK, 2);
        orderChoice = new ChoiceGroup(
                MonthView.getMoneyManager(view).getHelper().getString(59),
                ChoiceGroup.EXCLUSIVE);
        orderChoice.append(MonthView.getMoneyManager(view).getHelper().getString(60), null);
        orderChoice.append(MonthView.getMoneyManager(view).getHelper().getString(61), null);
        RecordStore currentStore;
        boolean order = true;
        // Reads record 1 of the order store: boolean, int sequence, then UTF address. If it is
        // missing or unreadable, the catch leaves order true and sequence 0, so option 0 is
        // selected.
        try {
            currentStore =
                    RecordStore.openRecordStore("8_MoneyManager_Order",
                    true);
            byte[] record = new byte[currentStore.getRecordSize(1)];
            ByteArrayInputStream bis = new ByteArrayInputStream(record);
            DataInputStream tmpDIS = new DataInputStream(bis);
            bis.reset();
            currentStore.getRecord(1, record, 0);
            order = tmpDIS.readBoolean();
            sequence = tmpDIS.readInt();
            // The stored sequence is incremented on load, so each save writes one more than the
            // value that was read.
            sequence++;
            address = tmpDIS.readUTF();

            bis.close();
            tmpDIS.close();

            currentStore.closeRecordStore();

        } catch (Exception e) {

        }

        if (order) {
            this.orderChoice.setSelectedIndex(0, true);
        } else {
            this.orderChoice.setSelectedIndex(1, true);
        }
        this.append(orderChoice);
        this.addCommand(saveCommand);			// Azioni che "chiudono la finestra"
        addCommand(cancelCommand);				// Azioni che "chiudono la finestra"
        setCommandListener(new CommandListener() {

            public void commandAction(Command command, Displayable disp) {

                if (command == saveCommand) {
                    /* salva l'impostazione dell'ordine sull'RMS*/
                    try {
                        boolean order = true;
                        // Only index 1 maps to false; anything else is saved as true.
                        if (orderChoice.getSelectedIndex() == 1) {
                            order = false;
                        }
                        RecordStore currentStore =
                                RecordStore.openRecordStore("8_MoneyManager_Order",
                                true);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream tmpDOS = new DataOutputStream(bos);
                        tmpDOS.writeBoolean(order);
                        tmpDOS.writeInt(sequence);
                        tmpDOS.writeUTF(address);
                        tmpDOS.flush();

                        // Extracts the byte array to store
                        byte[] record = bos.toByteArray();

                        // using the id we can then update the record
                        currentStore.setRecord(1, record, 0, record.length);

                        // Closing both the stream and the recordStore
                        bos.reset();
                        bos.close();
                        tmpDOS.close();
                        currentStore.closeRecordStore();

                        // After a successful save, openNewEntry decides the next screen. On an
                        // exception the form stays open.
                        MonthView.getMoneyManager(owner).openNewEntry();
                    } catch (Exception e) {

                    }

                } else if (command == cancelCommand) {				// Per quanto riguarda la cancelCommand

                    // Cancel returns through the controller without writing anything.
                    MonthView.getMoneyManager(owner).getController().popDisplayable();

                }
            }
        });

    }
}
