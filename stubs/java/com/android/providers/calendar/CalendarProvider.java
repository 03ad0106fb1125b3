// Stand-in for the device's calendar provider (the system app com.android.providers.calendar, authority
// "com.android.calendar", CalendarContract), which Robolectric does not have. A plain SQLite store of calendars,
// events, reminders and attendees; instances are expanded from the events (RRULE with FREQ, INTERVAL, COUNT,
// UNTIL and weekly BYDAY, less EXDATE) for the window asked of instances/when/<begin>/<end>. Changes are
// notified under CalendarContract.CONTENT_URI. Not declared in the manifest: a test registers it with
// Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY).
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class CalendarProvider extends ContentProvider {
    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int REMINDERS = 5;
    private static final int REMINDER_ID = 6;
    private static final int ATTENDEES = 7;
    private static final int ATTENDEE_ID = 8;
    private static final int INSTANCES = 9;

    private static final String[] TABLES = {null, "Calendars", "Calendars", "Events", "Events",
            "Reminders", "Reminders", "Attendees", "Attendees", "Instances"};

    /** Columns an expanded instance copies from its event. */
    private static final String EVENT_COLUMNS = "calendar_id, title, description, eventLocation, dtstart, dtend,"
            + " duration, eventTimezone, allDay, rrule, exdate, original_id, originalInstanceTime,"
            + " selfAttendeeStatus, isOrganizer, organizer, eventStatus, availability, hasAlarm";

    /** Stops a rule without an end from running on for ever. */
    private static final int MAX_OCCURRENCES = 5000;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        String a = CalendarContract.AUTHORITY;
        matcher.addURI(a, "calendars", CALENDARS);
        matcher.addURI(a, "calendars/#", CALENDAR_ID);
        matcher.addURI(a, "events", EVENTS);
        matcher.addURI(a, "events/#", EVENT_ID);
        matcher.addURI(a, "reminders", REMINDERS);
        matcher.addURI(a, "reminders/#", REMINDER_ID);
        matcher.addURI(a, "attendees", ATTENDEES);
        matcher.addURI(a, "attendees/#", ATTENDEE_ID);
        matcher.addURI(a, "instances/when/#/#", INSTANCES);
        // An in-memory database: the store lives as long as this provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                        + " calendar_location TEXT, calendar_timezone TEXT, ownerAccount TEXT,"
                        + " calendar_access_level INTEGER, visible INTEGER DEFAULT 1, sync_events INTEGER DEFAULT 1,"
                        + " isPrimary INTEGER, deleted INTEGER DEFAULT 0)");
                String eventColumns = "calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT,"
                        + " dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT, allDay INTEGER DEFAULT 0,"
                        + " rrule TEXT, exdate TEXT, original_id INTEGER, originalInstanceTime INTEGER,"
                        + " selfAttendeeStatus INTEGER DEFAULT 0, isOrganizer INTEGER DEFAULT 1, organizer TEXT,"
                        + " eventStatus INTEGER, availability INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0";
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + eventColumns
                        + ", eventEndTimezone TEXT, rdate TEXT, exrule TEXT, accessLevel INTEGER DEFAULT 0,"
                        + " hasAttendeeData INTEGER DEFAULT 0, lastDate INTEGER, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " attendeeName TEXT, attendeeEmail TEXT, attendeeStatus INTEGER DEFAULT 0,"
                        + " attendeeRelationship INTEGER DEFAULT 0, attendeeType INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " begin INTEGER, end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER,"
                        + " endMinute INTEGER, " + eventColumns + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the device's provider returns a MIME type for each of its
        // URIs.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // An unknown URI gives null here; the device's provider throws
            // IllegalArgumentException.
            return null;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match == INSTANCES) {
            List<String> segments = uri.getPathSegments();
            expandInstances(db, Long.parseLong(segments.get(2)), Long.parseLong(segments.get(3)));
        }
        String where = withId(uri, match, selection);
        Cursor cursor = db.query(TABLES[match], projection, where, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = matcher.match(uri);
        if (match != CALENDARS && match != EVENTS && match != REMINDERS && match != ATTENDEES) {
            // An insert into instances or an id URI gives null here, where the device's provider
            // throws.
            return null;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        // The row is stored as given: the device's provider rejects an event lacking dtstart,
        // calendar_id or eventTimezone with an IllegalArgumentException, and computes lastDate,
        // which stays empty here.
        if (match == EVENTS) {
            fillOrganizer(db, row);
        }
        long id = db.insert(TABLES[match], null, row);
        if (id < 0) {
            return null;
        }
        if (match == REMINDERS) {
            db.execSQL("UPDATE Events SET hasAlarm = 1 WHERE _id = ?", new Object[]{row.getAsLong("event_id")});
        } else if (match == ATTENDEES) {
            db.execSQL("UPDATE Events SET hasAttendeeData = 1 WHERE _id = ?", new Object[]{row.getAsLong("event_id")});
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH || match == INSTANCES) {
            // Updating instances gives 0 here; the device's provider throws
            // UnsupportedOperationException.
            return 0;
        }
        int rows = helper.getWritableDatabase().update(TABLES[match], values, withId(uri, match, selection), selectionArgs);
        if (rows > 0) {
            notifyChange();
        }
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH || match == INSTANCES) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = withId(uri, match, selection);
        // Deleting a calendar here leaves its events in place, while on the device the calendar's
        // events are removed with it.
        if (match == EVENTS || match == EVENT_ID) {
            // An event takes its reminders and attendees with it, as on the device.
            String ids = "SELECT _id FROM Events" + (where == null ? "" : " WHERE " + where);
            db.execSQL("DELETE FROM Reminders WHERE event_id IN (" + ids + ")", args(selectionArgs));
            db.execSQL("DELETE FROM Attendees WHERE event_id IN (" + ids + ")", args(selectionArgs));
        }
        int rows = db.delete(TABLES[match], where, selectionArgs);
        if (rows > 0) {
            notifyChange();
        }
        return rows;
    }

    private static Object[] args(String[] selectionArgs) {
        return selectionArgs == null ? new Object[0] : selectionArgs;
    }

    private static String withId(Uri uri, int match, String selection) {
        if (match != CALENDAR_ID && match != EVENT_ID && match != REMINDER_ID && match != ATTENDEE_ID) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null, false);
    }

    /** A new event is organised by its calendar's owner unless it names another organiser. */
    private static void fillOrganizer(SQLiteDatabase db, ContentValues row) {
        Long calendarId = row.getAsLong("calendar_id");
        if (calendarId == null || row.containsKey("organizer")) {
            return;
        }
        try (Cursor c = db.rawQuery("SELECT ownerAccount FROM Calendars WHERE _id = ?",
                new String[]{String.valueOf(calendarId)})) {
            if (c.moveToFirst() && !c.isNull(0)) {
                row.put("organizer", c.getString(0));
            }
        }
    }

    /** Rebuilds the Instances table with every occurrence that overlaps [begin, end]. */
    private void expandInstances(SQLiteDatabase db, long begin, long end) {
        db.delete("Instances", null, null);
        try (Cursor c = db.rawQuery("SELECT _id, dtstart, dtend, duration, rrule, exdate, allDay, eventTimezone FROM Events"
                + " WHERE deleted = 0", null)) {
            while (c.moveToNext()) {
                long eventId = c.getLong(0);
                long dtstart = c.getLong(1);
                String rrule = c.getString(4);
                boolean allDay = c.getInt(6) == 1;
                TimeZone zone = TimeZone.getTimeZone(allDay || c.isNull(7) ? "UTC" : c.getString(7));
                long length = !c.isNull(2) ? c.getLong(2) - dtstart : parseDuration(c.getString(3));
                // An exception event (original_id set) is expanded as its own instance, but the
                // occurrence it replaces stays unless exdate lists it; the device drops that
                // occurrence.
                List<Long> starts = rrule == null || rrule.isEmpty()
                        ? single(dtstart)
                        : expandRule(rrule, dtstart, zone, end, parseExdates(c.getString(5)));
                for (long start : starts) {
                    long stop = start + Math.max(length, 0);
                    if (start > end || stop < begin) {
                        continue;
                    }
                    Calendar local = Calendar.getInstance(zone);
                    local.setTimeInMillis(start);
                    int startMinute = local.get(Calendar.HOUR_OF_DAY) * 60 + local.get(Calendar.MINUTE);
                    int startDay = julianDay(start, zone);
                    local.setTimeInMillis(stop);
                    int endMinute = local.get(Calendar.HOUR_OF_DAY) * 60 + local.get(Calendar.MINUTE);
                    db.execSQL("INSERT INTO Instances (event_id, begin, end, startDay, endDay, startMinute, endMinute, "
                            + EVENT_COLUMNS + ") SELECT _id, ?, ?, ?, ?, ?, ?, " + EVENT_COLUMNS
                            + " FROM Events WHERE _id = ?",
                            new Object[]{start, stop, startDay, julianDay(stop, zone), startMinute, endMinute, eventId});
                }
            }
        }
    }

    private static List<Long> single(long start) {
        List<Long> list = new ArrayList<>();
        list.add(start);
        return list;
    }

    private static int julianDay(long millis, TimeZone zone) {
        long local = millis + zone.getOffset(millis);
        return (int) Math.floorDiv(local, 86400000L) + 2440588;
    }

    /** Occurrence starts of a rule, from dtstart up to windowEnd. */
    private static List<Long> expandRule(String rrule, long dtstart, TimeZone zone, long windowEnd, Set<Long> exdates) {
        String freq = "DAILY";
        int interval = 1;
        int count = -1;
        long until = Long.MAX_VALUE;
        List<Integer> byDay = new ArrayList<>();
        // Only FREQ, INTERVAL, COUNT, UNTIL and BYDAY are read, and BYDAY is used only for weekly
        // rules. BYMONTHDAY, BYMONTH, BYSETPOS, rdate and exrule are ignored, whereas the device
        // expands them.
        for (String part : rrule.replace("RRULE:", "").split(";")) {
            String[] kv = part.split("=", 2);
            if (kv.length != 2) {
                continue;
            }
            String key = kv[0].trim().toUpperCase(Locale.ROOT);
            String value = kv[1].trim();
            switch (key) {
                case "FREQ": freq = value.toUpperCase(Locale.ROOT); break;
                case "INTERVAL": interval = Math.max(1, Integer.parseInt(value)); break;
                case "COUNT": count = Integer.parseInt(value); break;
                case "UNTIL": until = parseDateTime(value, zone); break;
                case "BYDAY":
                    for (String day : value.split(",")) {
                        int d = weekday(day.replaceAll("[^A-Za-z]", ""));
                        if (d > 0) {
                            byDay.add(d);
                        }
                    }
                    break;
                default: break;
            }
        }
        List<Long> starts = new ArrayList<>();
        Calendar period = Calendar.getInstance(zone);
        period.setTimeInMillis(dtstart);
        int emitted = 0;
        for (int n = 0; n < MAX_OCCURRENCES; n++) {
            List<Long> candidates = new ArrayList<>();
            if (freq.equals("WEEKLY") && !byDay.isEmpty()) {
                // Every listed weekday of this period's week, at dtstart's time of day.
                for (int day : byDay) {
                    Calendar c = (Calendar) period.clone();
                    c.set(Calendar.DAY_OF_WEEK, day);
                    if (c.getTimeInMillis() >= dtstart) {
                        candidates.add(c.getTimeInMillis());
                    }
                }
                java.util.Collections.sort(candidates);
            } else {
                candidates.add(period.getTimeInMillis());
            }
            for (long start : candidates) {
                if (start > until || start > windowEnd || (count >= 0 && emitted >= count)) {
                    return starts;
                }
                emitted++;
                if (!exdates.contains(start)) {
                    starts.add(start);
                }
            }
            switch (freq) {
                case "WEEKLY": period.add(Calendar.WEEK_OF_YEAR, interval); break;
                case "MONTHLY": period.add(Calendar.MONTH, interval); break;
                case "YEARLY": period.add(Calendar.YEAR, interval); break;
                default: period.add(Calendar.DAY_OF_MONTH, interval); break;
            }
        }
        return starts;
    }

    private static int weekday(String day) {
        switch (day.toUpperCase(Locale.ROOT)) {
            case "SU": return Calendar.SUNDAY;
            case "MO": return Calendar.MONDAY;
            case "TU": return Calendar.TUESDAY;
            case "WE": return Calendar.WEDNESDAY;
            case "TH": return Calendar.THURSDAY;
            case "FR": return Calendar.FRIDAY;
            case "SA": return Calendar.SATURDAY;
            default: return 0;
        }
    }

    private static Set<Long> parseExdates(String exdate) {
        Set<Long> set = new HashSet<>();
        if (exdate == null) {
            return set;
        }
        for (String part : exdate.split(",")) {
            if (!part.trim().isEmpty()) {
                set.add(parseDateTime(part.trim(), TimeZone.getTimeZone("UTC")));
            }
        }
        return set;
    }

    /** "yyyyMMdd'T'HHmmss'Z'" (UTC), "yyyyMMdd'T'HHmmss" (in zone) or "yyyyMMdd". */
    private static long parseDateTime(String value, TimeZone zone) {
        String pattern;
        TimeZone tz = zone;
        if (value.endsWith("Z")) {
            pattern = "yyyyMMdd'T'HHmmss'Z'";
            tz = TimeZone.getTimeZone("UTC");
        } else if (value.contains("T")) {
            pattern = "yyyyMMdd'T'HHmmss";
        } else {
            pattern = "yyyyMMdd";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(tz);
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    /** RFC 2445 durations such as "P1W", "P1D", "PT1H30M0S", "P1DT1H0M0S" or "P3600S", in ms. */
    private static long parseDuration(String duration) {
        if (duration == null) {
            return 0;
        }
        long seconds = 0;
        long number = 0;
        for (char ch : duration.toUpperCase(Locale.ROOT).toCharArray()) {
            if (Character.isDigit(ch)) {
                number = number * 10 + (ch - '0');
                continue;
            }
            switch (ch) {
                case 'W': seconds += number * 7 * 86400; break;
                case 'D': seconds += number * 86400; break;
                case 'H': seconds += number * 3600; break;
                case 'M': seconds += number * 60; break;
                case 'S': seconds += number; break;
                default: break;
            }
            number = 0;
        }
        return seconds * 1000;
    }
}
