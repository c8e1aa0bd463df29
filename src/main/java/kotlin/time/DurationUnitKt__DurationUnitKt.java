package kotlin.time;

/**
 * Superclass of kotlin.time.DurationUnitKt, which adds nothing; open, with a no-argument
 * constructor.
 */
public class DurationUnitKt__DurationUnitKt {
}
