/*
 * Declares an empty class with no fields or methods here.
 */
package com.minemex.ipemotion.adapter;

public class ConfigurationAdapter {
}
