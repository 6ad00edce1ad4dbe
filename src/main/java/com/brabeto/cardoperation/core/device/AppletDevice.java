/*
 * Answers byte commands as an applet-side peer: the first byte selects the command, and the rest
 * is read with big-endian Data streams. A get-data request looks up field names in the user-input
 * map supplied at construction and returns their values. A retrieve-server-data request stores
 * tagged byte values in an internal map, which callers read through getServerData and empty with
 * purgeServerData. Play-sound returns null, and any other command byte is echoed back followed by
 * 0xFF.
 */
package com.brabeto.cardoperation.core.device;

import com.brabeto.utilities.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppletDevice implements Device<byte[], byte[]> {

    static final byte    PEER_PLAYSOUND_CMD = 0x01;
    static final byte    PEER_PLAYSOUND_RESPONSE = 0x02;

    static final byte    PEER_RETRIEVE_CLIENT_SIDE_INPUT_CMD = 0x03;
    static final byte    PEER_USER_INPUT_RESPONSE = 0x04;
    static final byte    PEER_RETRIEVE_SERVER_SIDE_DATA_CMD = 0x05;
    static final byte    PEER_SEND_DATA_RESPONSE = 0x06;
    static final byte    PEER_GET_DATA_CMD = 0x07;
    static final byte    PEER_GET_DATA_RESPONSE = 0x08;
    static final byte    PEER_GET_LONG_DATA_RESPONSE = 0x0A;

    static final byte    INPUT_DOCUMENT_NO = 0x01;
    static final byte    INPUT_CARD_ID = 0x02;
    static final byte    DATE_OF_BIRTH = 0x03;

    /**
     * Each reply is two bytes, a response code and then a status byte: 0x00 in the OK arrays and
     * 0xFF in the FAILED ones.
     */
    static final byte[]  PLAY_SOUND_OK = { PEER_PLAYSOUND_RESPONSE, 0x00 };

    static final byte[]  PLAY_SOUND_FAILED = { PEER_PLAYSOUND_RESPONSE,
        (byte) 0xFF, };

    static final byte[]  SEND_DATA_RESPONSE_OK = { PEER_SEND_DATA_RESPONSE,
        0x00, };

    static final byte[]  SEND_DATA_RESPONSE_FAILED = {
        PEER_SEND_DATA_RESPONSE, (byte) 0xFF, };

    /**
     * The mask drops sign extension, so (byte)0xFF gives 255 instead of -1.
     */
    public static int unsignedByteToInt (byte b)
    {
        return (int)b & 0xFF;
    }

    /**
     * Field values looked up by name in getClientData. The constructor stores the caller's map by
     * reference and does not copy it.
     */
    private Map <String , String>   userInput;
    /**
     * Filled by recvUserData and keyed by tag. A repeated tag overwrites the earlier value, and a
     * tag sent with a length of zero or less maps to null.
     */
    private Map <Short , byte[]>          serverData;
    private DeviceID                deviceId;
    private DeviceType              deviceType;
    private String                  deviceName;

    public AppletDevice (DeviceID deviceId , DeviceType deviceType , String deviceName , Map <String , String> userInput)
    {
        if (deviceId == null)
        {
            throw new IllegalArgumentException(
                "The argument [deviceId] must not be null");
        }

        if (deviceType == null)
        {
            throw new IllegalArgumentException(
                "The argument [deviceType] must not be null");
        }

        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.serverData = new HashMap <Short , byte[]>();
        this.userInput = userInput;
    }

    public DeviceID getDeviceID ()
    {
        return deviceId;
    }

    public String getDeviceName ()
    {
        return deviceName;
    }

    public DeviceType getDeviceType ()
    {
        return deviceType;
    }

    /**
     * A null or empty array throws IllegalArgumentException. An unknown command such as {0x09}
     * returns {0x09, 0xFF}.
     */
    public byte[] execute (byte[] instructions)
    {

    		if (instructions == null || instructions.length == 0)
        {
            throw new IllegalArgumentException(
                "The argument [instructions] must not be null or empty");
        }

        byte cmd = instructions[0];

        switch (cmd)
        {
            // Returns null instead of a reply array, so callers must handle a null result.
            case PEER_PLAYSOUND_CMD:
                return null;
            case PEER_RETRIEVE_SERVER_SIDE_DATA_CMD:
                return recvUserData(instructions);
            case PEER_GET_DATA_CMD:
                return getClientData(instructions);
            default:
                return new byte[] { cmd, (byte) 0xFF, };
        }
    }

    /**
     * The request is a command byte, a 2-byte field count, and then for each field a 1-byte name
     * length followed by the name bytes. The reply is 0x0A, 0x00, a 2-byte count of answered
     * fields, and then for each field found its name length, name, 2-byte value length and value.
     * For example, if two names are asked for and only one is in userInput, the count bytes are
     * 0x00 0x01. Any IOException, such as a request that ends before its count, gives {0x08, 0x00}
     * instead.
     */
    byte[] getClientData (byte[] data)
    {

        if (data != null && data.length > 0)
        {
            try
            {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream input = new DataInputStream(bais);
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(baos);
                
                // Skips the command byte, which execute has already matched.
                input.readByte();
                output.writeByte(PEER_GET_LONG_DATA_RESPONSE);
                output.writeByte(0x00);
                
                short dataCount = 0;
                short itemResponded = 0;
                
                dataCount = input.readShort();
                // Reserves bytes 2 and 3 of the reply, because only names found in userInput are
                // counted and that number is known only after the loop.
                output.writeShort(0);
                for (short i=0; i<dataCount; i++) {
                	// it gets input field's name
                	byte fieldNameLength = input.readByte();
                	// The length byte is signed, so values from 128 to 255 read as negative and
                	// are rejected; names are therefore at most 127 bytes.
                	if (fieldNameLength < 0) {
                		throw new IOException("Invalid field name length");
                	}

                	byte[] fieldNameBytes = new byte[fieldNameLength];
                	
                	input.read(fieldNameBytes);
                	
                	// Decoded with the platform default charset.
                	String fieldName = new String(fieldNameBytes);

                	String fieldValue = getValue(fieldName);
                	if (fieldValue != null) {
                		output.writeByte(fieldNameLength);
                		output.write(fieldNameBytes);
                		// writeBytes writes one byte per char (its low 8 bits), which is why the
                		// char count is used as the byte length.
                		output.writeShort(fieldValue.length());
                		output.writeBytes(fieldValue);
                		itemResponded += 1;
                	}

                }
                
                byte[] retval = baos.toByteArray();
                
                // fill in the item count written as a placeholder above
                retval[2] = (byte)((itemResponded >> 8) & 0xFF);
                retval[3] = (byte)(itemResponded & 0xFF);
                
                
                input.close();
                output.close();
                baos.close();
                return retval;
            }
            catch (IOException e)
            {
                return new byte[] { PEER_GET_DATA_RESPONSE , 0x00 };
            }
        }
        else
        {
            return new byte[] { PEER_GET_DATA_RESPONSE , 0x00 };
        }
    }

    /**
     * The request is a command byte, a 2-byte item count, and then for each item a 2-byte tag, a
     * 2-byte length and the value bytes. For example, {0x05, 0x00,0x01, 0x00,0x10, 0x00,0x02,
     * 0xAB,0xCD} stores tag 0x0010 with value {0xAB,0xCD} and returns {0x06, 0x00}. If an
     * IOException occurs, items stored before it stay in the map while the failure reply is
     * returned.
     */
    byte[] recvUserData (byte[] data)
    {
        if (data != null && data.length > 0)
        {
            try
            {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream input = new DataInputStream(bais);
                input.readByte();
                short nItems = input.readShort();
                for (int i = 0; i < nItems; i++)
                {
                    short tag = input.readShort();
                    short nValueBytes = input.readShort();
                    // Lengths of 0x8000 and above read as negative short values and, like zero,
                    // store null for the tag.
                    if (nValueBytes > 0)
                    {
                        byte[] tagValue = new byte[nValueBytes];
                        input.read(tagValue,0,nValueBytes);
                        serverData.put(tag , tagValue);
                    }
                    else
                    {
                        serverData.put(tag , null);
                    }
                }
            }
            catch (IOException e)
            {
                LogUtil.cardd("recyUserData IOException");
                return SEND_DATA_RESPONSE_FAILED;
            }
            return SEND_DATA_RESPONSE_OK;
        }
        else
        {
            // Null or empty input changes nothing but still reports OK. Through execute, empty
            // input never reaches this point.
            return SEND_DATA_RESPONSE_OK;
        }
    }

    private String getValue (String key)
    {
        // Null or blank names give null, so those fields are left out of the get-data reply.
        return (notBlank(key)) ? userInput.get(key) : null;
    }

    private boolean notBlank (String value)
    {
        return (value != null && value.trim().length() > 0);
    }

    public Map <Short , byte[]> getServerData ()
    {
        return serverData;
    }

    public void purgeServerData ()
    {
        this.serverData.clear();
    }
}
