package com.eltenix.analytics.internal.storage.sqlite

/**
 * The text that follows a column name in a WHERE condition, placeholder included.
 */
enum class ComparisonOperator(val symbol: String) {
    /**
     * Each symbol ends in its own placeholder, so every value must be bound as an argument.
     */
    Equal(" = ?"),
    LessOrEqual(" <= ?")
}
