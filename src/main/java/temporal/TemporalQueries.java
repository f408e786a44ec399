/*
 * Shared TemporalQuery singletons with getters. zoneId, chronology and precision hand themselves
 * back to the accessor's query method, so the accessor alone decides their answer. zone falls back
 * from zoneId to offset. offset, localDate and localTime each read one ChronoField and return null
 * when the accessor lacks it.
 */
package temporal;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.temporal.ChronoField;

public final class TemporalQueries {

    static final TemporalQuery<ZoneId> zoneId = new TemporalQuery<ZoneId>() {
        @Override
        public ZoneId queryFrom(TemporalAccessor temporal) {
            // The same instance is passed back to the accessor, which has to answer it directly
            // rather than call queryFrom on it, or the two calls would recurse without end.
            return temporal.query(this);
        }
    };

    static final TemporalQuery<org.threeten.bp.chrono.d_2> chronology = new TemporalQuery<org.threeten.bp.chrono.d_2>() {
        @Override
        public org.threeten.bp.chrono.d_2 queryFrom(TemporalAccessor temporal) {
            // Same self-delegation as zoneId, for the d_2 result type.
            return temporal.query(this);
        }
    };

    static final TemporalQuery<TemporalUnit> precision = new TemporalQuery<TemporalUnit>() {
        @Override
        public TemporalUnit queryFrom(TemporalAccessor temporal) {
            // Same self-delegation as zoneId, for the precision unit.
            return temporal.query(this);
        }
    };

    // Falls back to the offset when no zone id is available.
    static final TemporalQuery<ZoneId> zone = new TemporalQuery<ZoneId>() {
        @Override
        public ZoneId queryFrom(TemporalAccessor temporal) {
            ZoneId zone = temporal.query(TemporalQueries.zoneId);
            // If the accessor has no zone id it gets its offset instead, and null when it has
            // neither.
            return zone == null ? temporal.query(TemporalQueries.offset) : zone;
        }
    };

    static final TemporalQuery<ZoneOffset> offset = new TemporalQuery<ZoneOffset>() {
        @Override
        public ZoneOffset queryFrom(TemporalAccessor temporal) {
            ChronoField field = ChronoField.OFFSET_SECONDS;
            if (temporal.supportsField(field)) {
                // Only accessors supporting OFFSET_SECONDS yield a result; the seconds come from
                // getFieldInt as an int and are passed to ZoneOffset.z.
                return ZoneOffset.z(temporal.getFieldInt(field));
            }
            return null;
        }
    };

    static final TemporalQuery<LocalDate> localDate = new TemporalQuery<LocalDate>() {
        @Override
        public LocalDate queryFrom(TemporalAccessor temporal) {
            ChronoField field = ChronoField.EPOCH_DAY;
            if (temporal.supportsField(field)) {
                // The epoch-day count is read as a long through getValue2, so 0 yields the epoch's
                // own date and each unit adds one day.
                return LocalDate.ofEpochDay(temporal.getValue2(field));
            }
            return null;
        }
    };

    static final TemporalQuery<LocalTime> localTime = new TemporalQuery<LocalTime>() {
        @Override
        public LocalTime queryFrom(TemporalAccessor temporal) {
            ChronoField field = ChronoField.NANO_OF_DAY;
            if (temporal.supportsField(field)) {
                // The nanosecond-of-day count is read as a long and passed to LocalTime.A;
                // accessors without NANO_OF_DAY give null.
                return LocalTime.A(temporal.getValue2(field));
            }
            return null;
        }
    };

    /**
     * Each getter returns the same instance every time, so queries can be compared by identity.
     */
    public static final TemporalQuery<org.threeten.bp.chrono.d_2> getChronology() {
        return chronology;
    }

    public static final TemporalQuery<LocalDate> getLocalDate() {
        return localDate;
    }

    public static final TemporalQuery<LocalTime> getLocalTime() {
        return localTime;
    }

    public static final TemporalQuery<ZoneOffset> getOffset() {
        return offset;
    }

    public static final TemporalQuery<TemporalUnit> getPrecision() {
        return precision;
    }

    public static final TemporalQuery<ZoneId> getZone() {
        return zone;
    }

    public static final TemporalQuery<ZoneId> getZoneId() {
        return zoneId;
    }

}
