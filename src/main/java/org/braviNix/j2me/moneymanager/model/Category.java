/*
 * Holds a category's numeric id and name, with no setters; the name-only constructor leaves the id
 * at zero.
 */
package org.braviNix.j2me.moneymanager.model;

public class Category {
   private int id;
   private String name;

   public Category( int id, String name ) {
      this.id = id;
      this.name = name;
   }

   public Category( String name ) {
      this.name = name;
   }

   public int getId() {
      return id;
   }

   public String getName() {
      return name;
   }
}
