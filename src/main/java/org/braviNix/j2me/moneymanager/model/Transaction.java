/*
 * Holds one money entry: an int id, a date and an amount as longs, a description and a note. The
 * no-argument constructor sets id, date and amount to -1, and MoneyManager compares a date against
 * -1 to spot an undated entry. toString joins the description and the amount, which
 * AmountFormatter formats with two decimals.
 */
package org.braviNix.j2me.moneymanager.model;

import org.braviNix.j2me.util.AmountFormatter;

public class Transaction {
   private int id;
   private long date;
   private long amount;
   private String description;
   private String note;

   public Transaction()
   {
      this.id = -1;
      this.date = -1;
      this.amount = -1;
      this.description = null;
      this.note = "";
   }
   
   public Transaction( int id, long date, long amount, String description, String note ) {
      this.id = id;
      this.date = date;
      this.amount = amount;
      this.description = description;
      this.note = note;
   }

   /**
    * Leaves id at zero, unlike the -1 of the no-argument constructor, and no setter can change it
    * later.
    */
   public Transaction( long date, long amount, String description, String note ) {
      this.date = date;
      this.amount = amount;
      this.description = description;
      this.note = note;
   }

   public int getId() {
      return id;
   }

   public long getDate() {
      return date;
   }

   public void setDate( long date ) {
      this.date = date;
   }

   public long getAmount() {
      return amount;
   }

   public void setAmount( long amount ) {
      this.amount = amount;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription( String description ) {
      this.description = description;
   }

   public String getNote() {
      return note;
   }

   public void setNote( String note ) {
      this.note = note;
   }

   public String toString() {
      return description + ": " + AmountFormatter.formatDecimals( amount, 2 );
   }
}
