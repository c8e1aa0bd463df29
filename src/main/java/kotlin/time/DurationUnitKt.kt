/*
 * Declares a class that adds no members and inherits all behavior from
 * DurationUnitKt__DurationUnitKt.
 */
package kotlin.time

class DurationUnitKt : DurationUnitKt__DurationUnitKt() {





}
