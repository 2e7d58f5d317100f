package com.pelvovex.fw.util;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;

/**
 * An identifier built from four parts: creation time in milliseconds, a sequence number that
 * separates ids made in the same millisecond, a process-wide instance counter, and the host
 * address. The static fields are shared by every instance and are updated under the class lock.
 */
public class BKUUID implements Serializable
{
    /* Length in bytes of the identifier;
          -- 8-byte (Unix) time in milliseconds;
          -- 2-byte sequence number;
          -- 4-byte instance counter;
          -- 4-byte host IP address. */
    public final static int UUID_LENGTH_IN_BYTES = 18;

    /* The default IP address for this host. */
    private static byte[] _defaultHostAddr = null;
    
    /* The next instance to use for generating the identifier. */
    private static int _nextInstance = -1;
    
    /* The (short) sequence number to append to the unique identifier. */
    private static short _sequenceNumber = 0;

    /* The timestamp of the most recently generated identifier. */
    private static long _lastTimeStamp = 0;

    /* The timestamp used for this identifier. */
    private long _timestamp = 0;

    /* The sequence number to use in building the ID. */
    private short _sequence = 0;

    /* The "instance" counter member variable. */
    private int _instance = 0;

    /* The host internet address. */
    private byte[] _hostAddr = null;

    /* The PropertyChangeSupport member variable. */
    private PropertyChangeSupport _propertyChangeSupport = null;

    /**
     * Used only when the local host name cannot be resolved and is passed as the default when
     * reading the "address.localhost" setting.
     */
    private static String DEFAULT_HOST = "127.0.0.1";
    //
    // ---------- Constructors ----------
    //
    /**
    * The default constructor for BKUUID.  This constructor does the
    * work for building the unique ID.
    */
    public BKUUID() throws GException
    {
        // Every constructor runs this first. Each new object therefore takes a fresh instance
        // number and timestamp and advances the shared counters, even when the byte-based
        // constructors then replace the fields.
        initWithNewID();
    }
    /**
    * Builds the BKUUID instance from its byte representation.
    *
    * @param bytes the bytes of the unique identifier.
    */
    public BKUUID(byte[] bytes) throws GException
    {
        // The new-id path runs first and advances the shared instance counter. The fields are then
        // replaced with values read from the array, which must be exactly UUID_LENGTH_IN_BYTES
        // long or GException is thrown.
        this();
        initWithBytes(bytes);
    }
    /**
    * This is a convenience routine to build the BKUUID instance from a string.
    * It assumes that a string will have enough data in it to instantiate a
    * unique identifier of this type.
    *
    * @param stringValue A string containing enough characters to build a unique identifier.
    */
    public BKUUID(String stringValue) throws GException
    {
        this();
        // String.getBytes() encodes with the platform default charset, so the string must encode
        // to exactly UUID_LENGTH_IN_BYTES bytes under that charset.
        initWithBytes(stringValue.getBytes());
    }
    //
    // ---------- Property Change methods ----------
    //
    /**
    * Add a new listener to the property change support for this class.  Used to determine when values of private 
    * member variables change.
    * 
    * @param listener new property change listener.
    */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // The support object is created on first use, under this object's lock.
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }
    //
    // ---------- Other public methods ----------
    //
    /**
     * Determines if the passed in object is equivalent to the BKUUID object on which the method 
     * is invoked
     * @param obj The object being checked for equivalence
     *
     */
    public boolean equals(Object obj)
    {
     	// Two ids are equal only when the host address bytes, timestamp, sequence and instance all
     	// match.
     	boolean retval = true;   	
    	/*
    	 * If the passed in object is null, then this BKUUID can't
    	 * possibly be the same since it can't be null (as a consequence
    	 * of the object being there to invoke the method).
    	 */
        if ( retval && obj == null )
        {
           retval = false;
           return retval;
        }

        /* If the passed in object is the same as the invoking object,
         * then clearly that object is the same as the invoking object.
         */
        if ( retval && this == obj )
        {
            retval = true;
            return retval;
        }

        /*
         * Make sure that the passed in object is of the right type for
         * the comparison (i.e., it's not a completely different object type).
         */
        if ( retval && !(obj instanceof BKUUID) )
        {
            retval = false;
            return retval;
        }
        /* Cast the passed in object to its corresponding BKUUID so that
         * the comparisons can be made.
         */
        BKUUID him = null;
        if( retval )
        {
        	him = (BKUUID )obj;
        }
        
        
        /* Compare the host address */
        if( retval )
        {
	        // A null address on both sides counts as a match. When both are non-null, the lengths
	        // must agree before the bytes are compared.
	        if ( getHostAddr() == null )
	        {
	           /* The value is null for the invoking object's host address 
	            * while it is not null for the passed in object.  The passed 
	            * in object is clearly not the same as the invoking object.     
	            */
	           if( him.getHostAddr() != null )
	           {
	        	   retval = false;
	           }
	        }
	        else if ( getHostAddr().length != him.getHostAddr().length )
	        {
	           /* The byte-array containing the host address has a different length
	            * in between the invoking object and the passed in object. The
	            * passed in object cannot possibly be the same as the invoking object.
	            */
	           retval = false; 		
	        }       
	        else
	        {
		        /* Get the two host address byte arrays so that they can be compared. */
		        byte[] myBytes = getHostAddr();
		        byte[] hisBytes = him.getHostAddr();
		
		        /* Loop through the two byte arrays and if at any point they are different, 
		         * then the two objects can't be the same.
		         */
		        int i = 0; 
		        // The loop stops at the first differing byte.
		        while ( i < myBytes.length && retval )
		        {
		           if ( myBytes[i] != hisBytes[i] )
		           {
		              retval = false;
		           }
		           i++;
		        }
	        }        
        }
        
        /* Now check the other members */
        if( retval && (getTimestamp() != him.getTimestamp() || getSequence() != him.getSequence() || getInstance() != him.getInstance()))
        {
        	// This is reached with retval still true only when the host addresses matched.
        	retval = false;
        }
        
        return retval;
    }
    /**
     * Returns a hash code built from the same members that equals compares.
     */
    public int hashCode()
    {
        int h = Arrays.hashCode(getHostAddr());
        h = 31 * h + (int )( getTimestamp() ^ ( getTimestamp() >>> 32 ) );
        h = 31 * h + getSequence();
        h = 31 * h + getInstance();
        return h;
    }
    /**
     * Fires a property change event to any registered listeners.
     * @param propertyName the name of a property.
     * @param oldValue     the old value of the property.
     * @param newValue     the new value of a property.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }    
    /**
    * Attempts to build a byte array from the instances member variable values. Use the getter
    * methods to get the byte array corresponding to the member variables of the same name.
    *
    * @return byte[] the bytes of this unique identifier.
    */
    public byte[] getBytes() throws GException
    {
        // Output layout of the 18 bytes, with the high-order byte first within each field:
        // positions 0-7 hold the timestamp, 8-9 the sequence, 10-13 the instance and 14-17 the
        // host address.
        boolean error = false;
        byte[] retval = null;

        /* Keep track of the position for putting the member variable data into our return 
         * byte array.
         */
        int pos = 0;

        /* The factors for each of the byte-size spaces within the return array.  Each entry is
         * the next power of 256, up to 256^7, since a long is 8 bytes long.
         */
        long[] byteFactors = {1, 0, 0, 0, 0, 0, 0, 0};

        /*
         * Loop through the 8 values in our byteFactors array making sure that each one is calculated 
         * based on the value at the lower index. We use these values to convert from the "binary" representation 
         * to the "hex." representation of the value.
         *
         */
        if ( !error )
        {
           retval = new byte[UUID_LENGTH_IN_BYTES];
           if ( retval == null )
           {
              error = true;
              throw new GException("BKUUID.getBytes() - while trying to convert the BKUUID to " +
                                      "a byte array, the initial, empty, byte array could not " +
                                      "be created. This is a serious allocation problem and needs to " +
                                      "be addessed directly."); 
           }
        }
        
        if ( !error )
        {
            // This makes byteFactors {1, 256, 65536, ..., 256^7}. 256^7 is 2^56, which still fits
            // in a long.
            for ( int i=1; i < byteFactors.length; i++ )
            {
               byteFactors[i] = byteFactors[i-1] * 256;
            }
        }

        /* Extract the time out into bytes.  We'll need to extract the bytes one at a time
         * and to do this we need to repeatedly divide the value by a multiple of 256, with 
         * the multiple coming from the byteFactors array defined above. Start at the highest order 
         * byte and work towards the lower-order ones.
         */
        if ( !error )
        {
           /* Get the remaining (or current) value of our time stamp, reducing it by
            * one byte at a time as we build the returned byte array.
            */
           long value = getTimestamp();

           /* The for loop cycles through the byteFactors array from the high end
            * to get the bytes one at a time.
            */
           int numberOfBytes = 8;
           // Both operands are long, so the quotient is already truncated before Math.floor.
           // Example: timestamp 1000 gives six zero bytes, then 1000 / 256 = 3, leaving 232, then
           // 232. The last two bytes are 3 and (byte)232.
           for ( int i=numberOfBytes; i > 0; i-- )
           {
              /* Extract the value to put into the current byte.  The divisor is the factor
               * to use for getting the byte from the long value.
               */
              short r = (short )Math.floor( value / byteFactors[i-1] );

              // The byte cast keeps only the low eight bits, so 232 is stored as -24.
              retval[pos] = (byte )r;

              /* Reduce the remaining (or current) value accordingly and increment the position
               * for the return byte array.
               */
              value = value - r * byteFactors[i-1];
              pos++;
           }
        }


        /* Use the technique above for converting from a number (byte) to its corresponding base 256
         * "hex." number, but in this case, extract the sequence number.
         */
        if ( !error )
        {
           /* Get the remaining (or current) value of our sequence number, reducing it by
            * one byte at a time as we build the returned byte array.
            */
           short value = getSequence();

           /* The for loop cycles through the byteFactors array from the high end
            * to get the bytes one at a time.  We'll only take two of the bytes, but
            * the code is consistent with the other loops doing this type of work.
            */
           int numberOfBytes = 2;
           // Example: sequence 300 gives 300 / 256 = 1, leaving 44, so the bytes are 1 and 44.
           for ( int i=numberOfBytes; i > 0; i-- )
           {
              /* Extract the value to put into the current byte.  The divisor is the factor
               * to use for getting the byte from the long value.
               */
              short r = (short )Math.floor( value / byteFactors[i-1] );

              retval[pos] = (byte )r;

              /* Reduce the remaining (or current) value accordingly and increment the position
               * for the return byte array.
               */
              value = (short )( value - r * byteFactors[i-1] );
              pos++;
           }
        }


        /* Use the technique above for converting from a number (byte) to its corresponding base 256
         * "hex." number, but in this case, extract the integer and put it into the array.
         */
        if ( !error )
        {
           /* Get the remaining (or current) value of our instance, reducing it by
            * one byte at a time as we build the returned byte array.
            */
           int value = getInstance();

           /* The for loop cycles through the byteFactors array from the high end
            * to get the bytes one at a time.  We'll only take four of the bytes.
            */
           int numberOfBytes = 4;
           // Example: instance 70000 gives 0, then 70000 / 65536 = 1 leaving 4464, then 4464 / 256
           // = 17 leaving 112. The bytes are 0, 1, 17 and 112.
           for ( int i=numberOfBytes; i > 0; i-- )
           {
              /* Extract the value to put into the current byte.  The divisor is the factor
               * to use for getting the byte from the long value.
               */
              short r = (short )Math.floor( value / byteFactors[i-1] );

              retval[pos] = (byte )r;

              /* Reduce the remaining (or current) value accordingly and increment the position
               * for the return byte array.
               */
              value = (int )( value - r * byteFactors[i-1] );
              pos++;
           }
        }

        /* The host internet address is simply the four byte array that the Internet address 
         * class provides.  This array is turned into an array of bytes that are put into the 
         * return bytes.
         */
        if ( !error )
        {
           // The address bytes are copied as they are, starting at position 14.
           byte[] bytes = getHostAddr();
           for ( int i=0; i < bytes.length; i++ )
           {
               /* We can use the pos variable directly.  Just increment it after the 
                * assignment operation.
                */
              retval[pos++] = bytes[i];
           }
        }

        return error ? null : retval;
    }

    /**
    * This method gets the (class) variable for the default IP address.
    */
    protected static byte[] getDefaultHostAddr() { return _defaultHostAddr; }
    /**
    * Get the host IP address of this unique ID.
    *
    * @return byte[] - an array containing the host's IP address.
    */
    public byte[] getHostAddr() { return _hostAddr; }
    /**
    * Get the instance counter to use for the unique ID.
    *
    * @return int - the instance counter of this unique identifier.
    */
    public int getInstance() { return _instance; }
    /**
    * This method gets the (class) variable for the last time stamp value.
    */
    protected static long getLastTimeStamp() { return _lastTimeStamp; }
    /**
    * This method gets the (class) variable for the next instance value.
    *
    * @return int - the next instance to use.
    */
    protected static int getNextInstance() { return _nextInstance; }
    /**
    * Provides access to the property change support instance for this class.
    */
    protected synchronized PropertyChangeSupport getPropertyChangeSupport()
    {
    	if ( _propertyChangeSupport == null )
    	{
           _propertyChangeSupport = new PropertyChangeSupport(this);
    	}
        return _propertyChangeSupport;
    }
    /**
    * Get the sequence number of the unique ID.
    *
    * @return short sequence number to use in generating the unique ID.
    */
    public short getSequence() { return _sequence; }
    /**
    * This method gets the (class) variable for the sequence number.
    *
    * @return - short for the sequence number of this unique ID.
    */
    protected static short getSequenceNumber() { return _sequenceNumber; }
    /**
    * Get the timestamp of the unique ID.
    *
    * @return long timestamp to use in generating the unique ID.
    */
    public long getTimestamp() { return _timestamp; }

    /**
     * Initialize the host's IP address and then set the next instance so that it has
     * a valid value
     */
    private static synchronized boolean initClass() throws GException
    {
        // This is synchronized on the class. It resolves the host address once and caches it for
        // all later ids, and it keeps the instance counter in range.
        boolean error = false;

        InetAddress address = null;        
        InetAddress addr = null;
        boolean exceptionOccured = false;
        /* Get the host IP address if we don't already have it.  The call to get
         * the variable at least ensures that the default host address is initialized.
         */
        if ( !error && getDefaultHostAddr() == null )
        {
            /* Call the method that attempts to find the host's address. */
            try
            {
                // InetAddress.getLocalHost throws UnknownHostException when the host name cannot
                // be resolved. The configured or default address is then used instead.
                addr = InetAddress.getLocalHost();
            }
            catch(UnknownHostException uhe)
            {
                exceptionOccured = true;
                String defAddr = Config.getString("address.localhost",DEFAULT_HOST);                
                try
                {
                    address = InetAddress.getByName(defAddr);
                    setDefaultHostAddr(toHostAddrBytes(address.getAddress()));
                }
                catch(UnknownHostException ue)
                {
                    // Reached only when the fallback name cannot be resolved either.
                    throw new GException("BKUUID.initClass() - while trying to initialize " +
                                            "this class' variables the local host address could " +
                                            "not be determined. This shouldn't occur.");                    
                }
            }
            // Skipped after a failure, because addr is still null and the fallback has already
            // stored the address.
            if(!exceptionOccured)
            {
                setDefaultHostAddr(toHostAddrBytes(addr.getAddress()));
            }
        }

        /* Ensure that the next instance counter is valid.  The value -1 is reserved
         * as a special "not set yet" value, and the counter wraps back to 0 shortly
         * before it reaches the max value of an int.
         */
        if ( !error && ( getNextInstance() == -1 ||
                         getNextInstance() >= Integer.MAX_VALUE - 10 ) )
        {
           // The counter restarts at 0 on first use (-1) and again once it reaches
           // Integer.MAX_VALUE - 10. This leaves a margin below the point where myInstance + 1
           // would overflow. After a restart, instance numbers repeat.
           setNextInstance( 0 );
        }

        return !error;
    }
    /**
    * Keeps at most the last four bytes of an address so that it fits the identifier layout.
    */
    private static byte[] toHostAddrBytes(byte[] addr)
    {
        if ( addr.length <= 4 )
        {
            return addr;
        }
        byte[] out = new byte[4];
        System.arraycopy(addr, addr.length - 4, out, 0, 4);
        return out;
    }
    /**
    * Initialize the member variables from the four pieces held in the byte array: time (long), 
    * sequence number (short), instance number (int) and host address (4 bytes).
    */
    private boolean initWithBytes(byte[] bytes) throws GException
    {
        // The input must be exactly UUID_LENGTH_IN_BYTES long, and a null array throws
        // NullPointerException at bytes.length. The parts are read from offsets 0-7, 8-9, 10-13
        // and 14-17. The fields change only after all four parts have been read.
        boolean error = false;
        /* This is the time represented in milliseconds since the Unix epoch (Jan. 1, 1970). It 
         * is a milliseconds time stamp allowing for fine-granularity generation of 
         * unique identifiers.  A long is large enough to handle the time.
         */
        long timestamp = -1;

        /* The sequence number held in the identifier. */
        short sequence = -1;

        /* The instance number held in the identifier. */
        int instance = -1;

        /* The host internet address is a four byte array containing the IP address. */
        byte[] hostAddr = null;

        /* The first thing to do is check that the class variables are ready for use in this method. */
        if ( !error )
        {
           // The class state is prepared here even though every field below comes from the array.
           error = !BKUUID.initClass();
           if ( error )
           {
              throw new GException("BKUUID.initWithBytes(byte[]) - while trying to initialize the " +
                                      "class variables an error occurred. This is a serious problem " +
                                      "and needs attention.");
           }

        }

        /* The passed in array must be the proper length.  Use that length to
         * determine the assigned values.
         */
        if ( !error && bytes.length != UUID_LENGTH_IN_BYTES )
        {
           error = false;
           throw new GException("BKUUID.initWithBytes(byte[]) - the passed in byte array has a length of " +
                                   bytes.length + " while the BKUUID needs a length of " + UUID_LENGTH_IN_BYTES + ". This mismatch " +
                                   "makes it impossible to do the proper conversions needed.");
        }


        /* Get the timestamp from the input array of bytes.  Start with the high-order byte and 
         * work toward the low-order byte.
         */
        if ( !error )
        {
           timestamp = 0;
           for ( int i=0; i < 8; i++ )
           {
              timestamp = timestamp * 256 + (bytes[i] & 0xFF);
           }
        }

        /* Get the sequence number from the two bytes following the timestamp. */
        if ( !error )
        {
           sequence = 0;
           for ( int i=0; i < 2; i++ )
           {
              sequence = (short )( sequence * 256 + (bytes[i+8] & 0xFF) );
           }
        }
        /* Get the instance number from the four bytes following the sequence number. */
        if ( !error )
        {
           instance = 0;
           for ( int i=0; i < 4; i++ )
           {
              instance = instance * 256 + (bytes[i+8+2] & 0xFF);
           }
        }

        /* The host internet address is a four byte array, so we'll
         * guarantee a max of four bytes are taken.
         */
        if ( !error )
        {
           hostAddr = new byte[4];
           if ( hostAddr == null )
           {
              error = true;
              throw new GException("BKUUID.initWithBytes(byte[]) - while trying to " +
                                      "extract the host IP address 4-byte part of the UUID, we were " +
                                      "unable to allocate space for the byte array for this component. " +
                                      "This is a serious allocation error."); 
           }

           for ( int i=0; i < 4; i++ )
           {
              // The host address is always taken from the last four bytes, positions 14 to 17.
              hostAddr[i] = bytes[8+2+4+i];
           }
        }
        /*
         * Now set the member variables to the values that 
         * were extracted from the passed in bytes.
         */
        if( !error )
        {
            // Each setter fires its own property change event, so listeners see four separate
            // events in this order.
            setTimestamp( timestamp );
            setSequence( sequence );
            setInstance( instance );
            setHostAddr( hostAddr );
        }
        return !error;
    }
    /**
     * Initialize this BKUUID with a brand new ID. This method will initialize all
     * of  the member variables in this object so that an ID can be initialized.
     *
     */
    private synchronized boolean initWithNewID() throws GException
    {
        // The method lock is per object. The shared counters are therefore read and written inside
        // synchronized(BKUUID.class) blocks so that ids built concurrently in different objects do
        // not interleave.
        boolean error = false;
        /* The first thing to do is check that the class variables are ready for use in this method.
         */
        if ( !error )
        {
            error = !BKUUID.initClass();
            if ( error )
            {
               throw new GException("BKUUID.initWithNewID() - while trying to initialize the " +
                                       "class variables an error occurred. This is a serious problem " +
                                       "and needs attention.");
            }

        }
        if( !error )
        {
            // Every new id holds a reference to the same cached address array, not a copy.
            setHostAddr( BKUUID.getDefaultHostAddr() );
        }
        /* The instance number for this identifier needs to be synchronized with the other
         * identifiers that will get built so that we don't get duplicates.
         */
        if ( !error )
        {
           synchronized( BKUUID.class )
           {
              // The read and the increment happen under one class lock, so two ids never take the
              // same instance number until the counter restarts.
              int myInstance =  BKUUID.getNextInstance();
              setInstance( myInstance );
              setNextInstance( myInstance + 1 );
           }
        }
        if( !error )
        {
            synchronized( BKUUID.class )
            {
                // If this is the same millisecond as the previous id, the sequence is the previous
                // value plus one. In a new millisecond it is 0. Example: three ids made at t=5000
                // get 0, 1 and 2, and the first id at t=5001 gets 0.
                long timestamp = ( new Date() ).getTime();
                short sequence = 0;
                sequence =  BKUUID.getSequenceNumber();
                if ( timestamp == BKUUID.getLastTimeStamp() )
                {
                    // After 32767 the short wraps to -32768.
                    sequence++;
                }
                else
                {
                    sequence = 0;
                }
                setSequence( sequence );
                setTimestamp( timestamp );
                /* Set the class variable for the sequence number to be the value assigned,
                    which may or may not help us, but if it does, use it (i.e., this is only
                    meaningful if the timestamp is the same.
                 */
                BKUUID.setSequenceNumber( sequence );
                // Both shared values are written in the same locked block, so the next caller
                // compares against this id's timestamp and sequence.
                BKUUID.setLastTimeStamp( timestamp );
            }        
        }
        return !error;
    }
    /**
     * Removes a previously registered property change listener.
     *
     * @param listener the property change listener to be removed.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }
    //
    // ---------- Protected methods ----------
    //
    /**
     * This method sets the (class) variable for the default IP address.
     *
     * @param value the default host IP address to use in generating the unique ID.
     */
    protected synchronized static void setDefaultHostAddr(byte[] value)
    {
        _defaultHostAddr = value;
    }
    /*****************************************************************************
     * Set the host IP address of this unique ID.
     *
     * @param bytes an array containing the IP address associated with this
     *              BKUUID.
     *****************************************************************************/
    protected synchronized void setHostAddr( byte[] bytes )
    {
        // The array reference is stored without copying.
        byte[] oldValue = _hostAddr;
        _hostAddr = bytes;
        firePropertyChange("hostAddr", oldValue, bytes);
    }
    /**
    * Set the instance counter of the unique ID.
    *
    * @param value the instance number to use for this unique ID.
    *
    */
    protected synchronized void setInstance(int value)
    {
        int oldValue = _instance;
        _instance = value;
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
        // Setting an unchanged value therefore produces no event.
        firePropertyChange("instance", new Integer(oldValue), new Integer(value));
    }
    /**
     * This method sets the (class) variable for the last time stamp value.
     *
     * @param value - the last time stamp value.
     */
    protected static synchronized void setLastTimeStamp(long value)
    {
        _lastTimeStamp = value;
    }
    /**
    * This method sets the (class) variable for the next instance to use.
    *
    * @param value the next instance number.
    */
    protected static synchronized void setNextInstance( int value)
    {
        _nextInstance = value;
    }
    /**
    * Set the sequence number of the unique ID.
    *
    * @param value the sequence number to use in building the unique ID.
     */
    protected synchronized void setSequence(short value)
    {
        short oldValue = _sequence;
        _sequence = value;
        firePropertyChange("sequence", new Short(oldValue), new Short(value));
    }
    /**
     * This method sets the (class) variable for the sequence number.
     *
     * @param value the next sequence number to use for this class.
     */
    protected static synchronized void setSequenceNumber( short value )
    {
        _sequenceNumber = value;
    }
    /**
     * Set the timestamp of the unique ID.
     *
     * @param value the timestamp of this unique ID.
     */
    protected synchronized void setTimestamp(long value)
    {
        long oldValue = _timestamp;
        _timestamp = value;
        firePropertyChange("timestamp", new Long(oldValue), new Long(value));
    }
    /**
     * Format this BKUUID into the hex. values in the string that
     * make up this object. The result is the Hex. format output
     * for this object.
     *
     */
    public String toHexString() throws GException
    {
        // The result is 36 uppercase hex characters, two per byte with the high nibble first.
        // Example: byte -24 (0xE8) becomes "E8".
        boolean error = false;

        /* Get the bytes that we'll use to do the conversion to hex strings.  The only sort of
         * "tricky" thing here is that we need to divide the data up into four-bit
         * (sub)components, making sure that there isn't some other value hiding within
         * the eight-bit byte so that when we do the & operation (see below) with the byte,
         * we get only the four bits we want and nothing else.
         */
        byte[] bytes = null;
        String retval = null;

        if ( !error )
        {
           retval = "";
        }
        if ( !error )
        {
           /* Get the byte array used to create the string. */
           bytes = this.getBytes();
           if ( bytes == null )
           {
              error = true;
              throw new GException("BKUUID.toHexString() - while trying to format the data " +
                                      "into hex strings we couldn't get the data into an " +
                                      "array of bytes. Since we can't do one without the other, we're " +
                                      "stuck at this point.");
           }
        }

        /* Process the bytes an create the string of hex characters. */
        if ( !error )
        {
            for ( int i=0; i < bytes.length; i++ )
            {
               /* NOTE: Here is where we do the "tricky" split of the eight-bit byte into
                * two four-bit (sub)components and check to see what hex. character to add to the result
                * string.  The hex characters are:
                *
                * 00  01  02  03  04  05  06  07  08  09  10  11  12  13  14  15
                * 0x  1x  2x  3x  4x  5x  6x  7x  8x  9x  Ax  Bx  Cx  Dx  Ex  Fx
                * x0  x1  x2  x3  x4  x5  x6  x7  x8  x9  xA  xB  xC  xD  xE  xF
                *
               * So we need to be able to create a switch to assign the values properly.
               * The msn value, the most significant nibble, is the byte masked with 0xF0
               * and shifted right four bits.  The lsn value, the least significant
               * nibble, is the byte masked with 0x0F.
                 * Doing the shifts and and-operations on a byte promotes it to an int,
                 * so the results are cast back to byte.
               */
               byte msn = (byte )( ( bytes[i] & 0xF0 ) >> 4 );
               // Masking with 0xF0 before the shift clears the sign-extended high bits. Both
               // nibbles are therefore in 0..15 even for negative bytes, so the switches below
               // always find a case.
               byte lsn = (byte )( bytes[i] & 0x0F );

               /* Handle the most significant nibble. */
               if ( msn <= 9 )
               {
                  // Appending a byte to a String adds its decimal digits, which are the same as
                  // the hex digit for values 0 to 9.
                  retval += msn;
               }
               else
               {
                      switch( msn )
                      {
                          case 10:
                              retval += "A";
                              break;
                          case 11:
                              retval += "B";
                              break;
                          case 12:
                              retval += "C";
                              break;
                          case 13:
                              retval += "D";
                              break;
                          case 14:
                              retval += "E";
                              break;
                          case 15:
                              retval += "F";
                              break;
                      } /* End of switch. */
               }

               /* Handle the least significant nibble. */
               if ( lsn <= 9 )
               {
                  retval += lsn;
               }
               else
               {
                   switch( lsn )
                   {
                       case 10:
                           retval += "A";
                           break;
                       case 11:
                           retval += "B";
                           break;
                       case 12:
                           retval += "C";
                           break;
                       case 13:
                           retval += "D";
                           break;
                       case 14:
                           retval += "E";
                           break;
                       case 15:
                           retval += "F";
                           break;
                   } /* End of switch. */
               }

            }
        }

        return error ? null : retval;
    }
    /**
     * Formats the timestamp, sequence, instance and host address of this
     * unique ID for display.
     */
    public String toString()
    {
        String retval = null;

        /* Get the values in a human-readable format for displaying them. */
        retval = "[Timestamp = " + getTimestamp() + "; ";
        retval += "Sequence = " + getSequence() + "; ";
        retval += "Instance = " + getInstance() + "; ";
        // Concatenating an array prints its type and identity hash, not the address bytes.
        retval += "Host Addr = " + getHostAddr() + "]";

        return retval;
    }
}
