package kotlin.time

import unnamed.bz

/**
 * Adds no members of its own; everything comes from the superclass.
 */
class DurationUnitKt : bz() {





}
