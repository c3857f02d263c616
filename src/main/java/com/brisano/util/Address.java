package com.brisano.util;

/**
 * This is an implementation of the Address class.
 */

public class Address {
    /**
     * These empty defaults are always replaced by the constructor arguments, so null arguments
     * leave null fields.
     */
    private String  Street="", City="", State="", Zip="", Country="";

    /**
     * Constructs a Address with the given parameters.
     *
     */
    public Address(String street,String city,String state,String zip,String country) {
        // The values are stored as given, with no trimming or validation.
        this.Street = street;
        this.City = city;
        this.State = state;
        this.Zip = zip;
        this.Country = country;

      }

      /**
      * Sets the street address associated with this address.
      * @param street Address's Street.
      */
     public void setStreet(String street) {
         // The setters accept null and overwrite the current value.
         this.Street = street;
     }

     /**
     * Gets the Street address associated with this address.
     * @return Street
     */
     public String getStreet() {
         return this.Street;
     }

     /**
     * Sets the city address associated with this address.
     * @param city address's City.
     */
     public void setCity(String city) {
         this.City = city;
     }

     /**
     * Gets the City address associated with this address.
     * @return City
     */
     public String getCity() {
         return this.City;
     }

     /**
     * Sets the State address associated with this address.
     * @param state address's State.
     */
     public void setState(String state) {
         this.State = state;
     }

     /**
     * Gets the State address associated with this address.
     * @return State
     */
     public String getState() {
         return this.State;
     }

     /**
     * Sets the Zip address associated with this address.
     * @param zip address's Zip.
     */
     public void setZip(String zip) {
         this.Zip = zip;
     }

     /**
     * Gets the Zip address associated with this address.
     * @return Zip
     */
     public String getZip() {
         return this.Zip;
     }

     /**
     * Sets the Country address associated with this address.
     * @param country address's Country.
     */
     public void setCountry(String country) {
         this.Country = country;
     }

     /**
     * Gets the Country address associated with this address.
     * @return Country
     */
     public String getCountry() {
         return this.Country;
     }
 }
