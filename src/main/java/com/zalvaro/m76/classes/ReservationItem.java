/*
 * Holds one contact record whose five fields are all set once by the constructor and read through
 * getters, with no setters. Nothing here checks the values, so any of them may be null.
 */
package com.zalvaro.m76.classes;

/**
 * A club contact: name, the email subject and message, and the phone to call.
 */
public class ReservationItem {

    private String name;
    private String description;
    private String message;
    private String email;
    private String phone;

    public ReservationItem(String name, String description, String message, String email, String phone) {
        this.name = name;
        this.description = description;
        this.message = message;
        this.email = email;
        this.phone = phone;
    }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public String getMessage() { return message; }

    public String getEmail() { return email; }

    public String getPhone() { return phone; }
}
