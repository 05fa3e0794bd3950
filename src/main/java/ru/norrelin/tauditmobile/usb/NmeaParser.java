/*
 * Turns one NMEA sentence into an NmeaRecord, handling GPGGA and GPRMC only; any other command, or
 * text that is not a complete sentence, gives null. parseNmeaSentence splits the comma fields in
 * sentence order and keeps each raw string on the record. When the sentence reports a fix, it also
 * converts coordinates, speed and the numeric fields through the static helpers below, and it
 * converts the time in every case. Every member is static, and nothing is kept between calls.
 */
package ru.norrelin.tauditmobile.usb;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.norrelin.tauditmobile.common.CalcUtils;

public class NmeaParser {

    private static String LOG_TAG = "LMSUSB";

    private static float precision = 10f;

    public static NmeaRecord parseNmeaSentence( String nmeaSentence ) {

        // Parse sentence
        String command = "";
        String latString = "";
        String lonString = "";
        String latDirString = "";
        String lonDirString = "";
        String timeString = "";
        String brngString = "";
        String hdopString = "";
        String altString = "";
        String geoAltString = "";
        String dateString = "";
        String magnString = "";
        String magnDirString = "";
        String qualityString = "";
        String nbstatString = "";
        String spdString = "";
        String statusString = "";
        // Wrapper types are used so that null marks a value that was not computed; those setters
        // then receive null, and latitude and longitude are left unset.
        Double mLat = null;
        Double mLon = null;
        Float mAccuracy = null;
        Double mAltitude = null;
        Float mBearing = null;
        Float mSpeed = null;
        Long mUpdateTime = null;
        Integer mNbstat = null;
        // The whole string must be "$", then a payload without "*" or "$", then "*", an optional
        // two-digit upper-case hex checksum and a closing "\r\n"; for "$GPGGA,...*4F\r\n", group 1
        // is "GPGGA,...". A string without the trailing "\r\n", or with a lower-case checksum,
        // does not match and gives null.
        Pattern pattern = Pattern.compile("\\$([^*$]*)\\*([0-9A-F][0-9A-F])?\r\n");
        Matcher m = pattern.matcher( nmeaSentence );
        if( m.matches() ) {

            String data = m.group(1);

            // parse sentence
            TextUtils.SimpleStringSplitter ss = new TextUtils.SimpleStringSplitter(',');
            ss.setString( data );
            // command
            if( ss.hasNext() ) command = ss.next();
            // parse GPGGA - Global Positioning System Fix Data
            if( command.equals("GPGGA") ) {
                if( ss.hasNext() ) timeString = ss.next();
                if( ss.hasNext() ) latString = ss.next();
                if( ss.hasNext() ) latDirString = ss.next();
                if( ss.hasNext() ) lonString = ss.next();
                if( ss.hasNext() ) lonDirString = ss.next();
                if( ss.hasNext() ) qualityString = ss.next();
                if( ss.hasNext() ) nbstatString = ss.next();
                if( ss.hasNext() ) hdopString = ss.next();
                if( ss.hasNext() ) altString = ss.next();
                if( ss.hasNext() ) geoAltString = ss.next();
                // get update time
                mUpdateTime = NmeaParser.parseNmeaTime( timeString );
                // latitude, longitude, altitude, accuracy ...
                if( qualityString != null  && !qualityString.equals("") && !qualityString.equals("0") ) {
                    // Quality "" or "0" means no fix, so only the raw strings and the update time
                    // are stored. A field that is present but not numeric makes these parse calls
                    // throw NumberFormatException, which passes out of this method to its caller.
                    if (latString != null && !latString.equals("")) mLat = NmeaParser.parseNmeaLatitude(latString, latDirString);
                    if (lonString != null && !lonString.equals("")) mLon = NmeaParser.parseNmeaLongitude(lonString, lonDirString);
                    // The HDOP value is stored as the accuracy just as given, with no conversion.
                    if (hdopString != null && !hdopString.equals("")) mAccuracy = Float.parseFloat(hdopString);
                    if (altString != null && !altString.equals("")) mAltitude = Double.parseDouble(altString);
                    if (nbstatString != null && !nbstatString.equals("")) mNbstat = Integer.parseInt(nbstatString);
                }
                // create record
                NmeaRecord record = new NmeaRecord();
                record.setCommand( command );
                record.setTime( timeString );
                record.setLat( latString );
                record.setLatDir( latDirString );
                record.setLon( lonString );
                record.setLonDir( lonDirString );
                record.setQuality( qualityString );
                record.setNbst( nbstatString );
                record.setHdop( hdopString );
                record.setAlt( altString );
                record.setGeoAlt( geoAltString );
                record.setUpdateTime( mUpdateTime );
                // Coordinates are rounded by CalcUtils to its GPS scale; when no fix was reported
                // they are not set at all.
                if( mLat != null ) record.setLatitude( CalcUtils.round( mLat, CalcUtils.getGpsScale() ) );
                if( mLon != null ) record.setLongitude( CalcUtils.round( mLon, CalcUtils.getGpsScale() ) );
                record.setAccuracy( mAccuracy );
                record.setAltitude( mAltitude );
                record.setNbstat( mNbstat );
                // validate() runs after every setter, so it sees the finished record before it is
                // returned.
                record.validate();
                return record;
            }
            // parse GPRMC - Recommended minimum specific GPS/Transit data
            else if( command.equals("GPRMC") ) {
                if( ss.hasNext() ) timeString = ss.next();
                if( ss.hasNext() ) statusString = ss.next();
                if( ss.hasNext() ) latString = ss.next();
                if( ss.hasNext() ) latDirString = ss.next();
                if( ss.hasNext() ) lonString = ss.next();
                if( ss.hasNext() ) lonDirString = ss.next();
                if( ss.hasNext() ) spdString = ss.next();
                if( ss.hasNext() ) brngString = ss.next();
                if( ss.hasNext() ) dateString = ss.next();
                if( ss.hasNext() ) magnString = ss.next();
                if( ss.hasNext() ) magnDirString = ss.next();
                // get update time
                mUpdateTime = NmeaParser.parseNmeaTime( timeString );
                // latitude, longitude, speed, bearing ...
                if( statusString != null  && !statusString.equals("") && statusString.equals("A") ) {
                    // GPRMC coordinates, speed and bearing are converted only for status "A"; any
                    // other status, such as "V", keeps just the raw strings.
                    if( latString != null && !latString.equals("") ) mLat = NmeaParser.parseNmeaLatitude( latString, latDirString );
                    if( lonString != null && !lonString.equals("") ) mLon = NmeaParser.parseNmeaLongitude( lonString, lonDirString );
                    // GPRMC speed is given in knots, hence the fixed "N" unit.
                    if( spdString != null && !spdString.equals("") ) mSpeed = NmeaParser.parseNmeaSpeed( spdString, "N" );
                    if( brngString != null && !brngString.equals("") ) mBearing = Float.parseFloat( brngString );
                }
                // create record
                NmeaRecord record = new NmeaRecord();
                record.setCommand( command );
                record.setStatus( statusString );
                record.setTime( timeString );
                record.setLat( latString );
                record.setLatDir( latDirString );
                record.setLon( lonString );
                record.setLonDir( lonDirString );
                record.setSpd( spdString );
                record.setBrng( brngString );
                record.setDate( dateString );
                record.setMagn( magnString );
                record.setMagnDir( magnDirString );
                record.setUpdateTime( mUpdateTime );
                if( mLat != null ) record.setLatitude( CalcUtils.round( mLat, CalcUtils.getGpsScale() ) );
                if( mLon != null ) record.setLongitude( CalcUtils.round( mLon, CalcUtils.getGpsScale() ) );
                record.setBearing( mBearing );
                record.setSpeed( mSpeed );
                record.validate();
                return record;
            }
        }
        return null;
    }

    /**
     * XORs every character together and truncates the result to a byte; for "AB", 0x41 ^ 0x42
     * gives 0x03.
     */
    public static byte computeChecksum( String nmeaSentence ) {
        char data[] = nmeaSentence.toCharArray();
        byte checksum = 0;
        for( char c : data ) checksum ^= c;
        return checksum;
    }

    /**
     * Turns UTC hhmmss.sss into epoch milliseconds on the UTC day nearest to now. A string the
     * formatter rejects, or an empty one, gives 0. A non-numeric string throws
     * NumberFormatException, which is not caught here.
     */
    public static long parseNmeaTime( String time ) {
        long updateTime = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        if( time!=null && !time.equals("") ) {
            try {
                // update time
                long currentTime = System.currentTimeMillis();
                // Rounds the current epoch time down to the start of the current UTC day, since a
                // day is 86,400,000 ms.
                long currentDay = currentTime - ( currentTime % (24 * 60 * 60 * 1000) );
                // The time is parsed as a number and printed again as a ten-character string with
                // three decimals, so "93015.5" becomes "093015.500". The null locale keeps "." as
                // the separator. The UTC formatter then turns it into milliseconds from the epoch,
                // which equals the time of day.
                Date updateDate = formatter.parse( String.format((Locale) null, "%010.3f", Double.parseDouble(time) ) );
                // Adding the start of today gives a full timestamp. The checks below move it by a
                // day when it lands more than 12 hours from now, so a fix at 23:59:59 read at
                // 00:10 UTC is placed on the previous day.
                updateTime = currentDay + updateDate.getTime();
                // check day boundaries
                if( updateTime - currentTime > 12 * 60 * 60 * 1000 ) updateTime -= 24 * 60 * 60 * 1000;
                else if( currentTime - updateTime > 12 * 60 * 60 * 1000 ) updateTime += 24 * 60 * 60 * 1000;
            } catch( ParseException pex ) {
                // an unparsable time leaves the update time at 0
            }
        }
        return updateTime;
    }

    public static double parseNmeaLatitude(String latString, String dir) {
        double result = .0d;
        if( latString!=null && dir!=null && !latString.equals("") && !dir.equals("") ) {
            // Dividing by 100 splits ddmm.mmmm: "5545.1234" gives 55.451234, that is 55 degrees,
            // and 0.451234 / 0.6 = 0.752057 (45.1234 minutes over 60), for 55.752057. "S" negates
            // the result, and any direction other than "N" or "S" gives 0.0.
            double temp = Double.parseDouble(latString) / 100;
            double dgr = Math.floor(temp);
            temp = (temp - dgr) / .6;
            if( dir.equals("S") ) result = -(dgr + temp);
            else if( dir.equals("N") ) result = dgr + temp;
        }
        return result;
    }

    public static double parseNmeaLongitude(String longString, String dir) {
        double result = .0d;
        if( longString!=null && dir!=null && !longString.equals("") && !dir.equals("") ) {
            // Same conversion as for latitude, for dddmm.mmmm: "03737.5000" with "E" gives 37 +
            // 37.5/60 = 37.625. "W" makes it negative, and any other direction gives 0.0.
            double temp = Double.parseDouble(longString) / 100;
            double dgr = Math.floor(temp);
            temp = (temp - dgr) / .6;
            if( dir.equals("W") ) result = -(dgr + temp);
            else if( dir.equals("E") ) result = dgr + temp;
        }
        return result;
    }

    public static float parseNmeaSpeed(String spdString, String units) {
        float result = .0f;
        if( spdString!=null && units!=null && !spdString.equals("") && !units.equals("") ) {
            // The value is first divided by 3.6, turning km/h into m/s; for knots it is then
            // multiplied by 1.852, so 10 knots gives 10 / 3.6 × 1.852 ≈ 5.14 m/s. Any unit other
            // than "K" or "N" gives 0.
            float speed = Float.parseFloat(spdString) / 3.6f;
            if( units.equals("K") ) result = speed; // kph to m/s
            else if( units.equals("N") ) result = speed * 1.852f; // knots to m/s
        }
        return result;
    }

}
