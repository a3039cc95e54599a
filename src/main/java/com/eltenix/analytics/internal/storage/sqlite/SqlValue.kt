/*
 * Defines the typed values that EventParam carries for SQLite reads and WHERE clauses, with one
 * data class per kind. The OrNull variants allow null to stand for SQL NULL. Each class overrides
 * toString to drop the "Value" suffix, so LongOrNullValue(null) prints as
 * "LongOrNull(aLong=null)".
 */
package com.eltenix.analytics.internal.storage.sqlite

abstract class SqlValue {
    data class IntValue(val anInt: Int): SqlValue() {
        override fun toString(): String = "Int(anInt=$anInt)"
    }
    data class LongValue(val aLong: Long): SqlValue() {
        override fun toString(): String = "Long(aLong=$aLong)"
    }
    data class DoubleValue(val aDouble: Double): SqlValue() {
        override fun toString(): String = "Double(aDouble=$aDouble)"
    }
    data class StringValue(val string: String): SqlValue() {
        override fun toString(): String = "String(string=$string)"
    }
    data class BooleanValue(val aBoolean: Boolean): SqlValue() {
        override fun toString(): String = "Boolean(aBoolean=$aBoolean)"
    }
    
    /**
     * Data class equality also compares the class, so IntValue(1) does not equal
     * IntOrNullValue(1).
     */
    data class IntOrNullValue(val anInt: Int?): SqlValue() {
        override fun toString(): String = "IntOrNull(anInt=$anInt)"
    }
    data class LongOrNullValue(val aLong: Long?): SqlValue() {
        override fun toString(): String = "LongOrNull(aLong=$aLong)"
    }
    data class DoubleOrNullValue(val aDouble: Double?): SqlValue() {
        override fun toString(): String = "DoubleOrNull(aDouble=$aDouble)"
    }
    data class StringOrNullValue(val string: String?): SqlValue() {
        override fun toString(): String = "StringOrNull(string=$string)"
    }
}
