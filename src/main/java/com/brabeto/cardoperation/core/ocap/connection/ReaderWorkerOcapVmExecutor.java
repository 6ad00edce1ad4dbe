/*
 * Runs one device command for the OCAP VM. execute reads a framed request and sends its payload to
 * the card reader or the applet, chosen by the device type byte. It then wraps the answer in a
 * DMSG frame that echoes the device type and sequence number and appends a fixed two-byte suffix.
 */
package com.brabeto.cardoperation.core.ocap.connection;

import com.brabeto.cardoperation.core.controller.reader.ReaderWorker;
import com.brabeto.cardoperation.core.device.AppletDevice;
import com.brabeto.cardoperation.core.device.DeviceType;
import com.brabeto.cardoperation.core.exception.OCAPParseException;
import com.brabeto.cardoperation.core.exception.OOSRuntimeException;
import com.brabeto.oos.cap.ocap.vm.OcapVmExecutor;
import com.brabeto.utilities.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ReaderWorkerOcapVmExecutor implements OcapVmExecutor {

    private static final byte SUFFIX[] = { (byte) 0x90, (byte) 0x00 };
    private ReaderWorker readerWorker;
    private final AppletDevice appletDevice;

    public ReaderWorkerOcapVmExecutor(
            final ReaderWorker readerWorker,
            final AppletDevice appletDevice) {
        this.readerWorker = readerWorker;
        this.appletDevice = appletDevice;
    }

    @Override
    public byte[] execute(byte[] commandData) throws RuntimeException {
        // Request layout: 4-byte tag, 2-byte length, major and minor version bytes, 2-byte device
        // count, device type, sequence number, 2-byte data length, then the data; only the last
        // four fields are used.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(commandData));
        byte[] device = new byte[4];

        try {
            in.read(device);
            //skip message length
            in.readShort();
            //skip major and minor version
            in.readByte();
            in.readByte();
            //skip device count
            in.readShort();
            byte deviceType = in.readByte();
            byte sequenceNumber = in.readByte();
            short messageLength = in.readShort();

            // A negative data length in the request makes this allocation throw, which surfaces as
            // an OCAPParseException.
            byte messageData[] = new byte[messageLength];
            in.read(messageData);
            byte[] transceivedata = null;
            if (deviceType == DeviceType.READER.value()) {
                LogUtil.cardd("transceive reader input length=" + messageLength);
                LogUtil.cardd("transceive reader input=", messageData);
                transceivedata = readerWorker.transceive(messageData, 300L);
            } else if (deviceType == DeviceType.APPLET.value()) {
                LogUtil.cardd("transceive applet input length=" + messageLength);
                LogUtil.cardd("transceive applet input=", messageData);
                transceivedata = appletDevice.execute(messageData);
            }
            // An unknown device type or a null answer still produces a valid frame whose data is
            // only the suffix.
            if (transceivedata == null) {
                transceivedata = new byte[0];
            }

            // message length counts the bytes after the length field: 1 byte major version +
            // 1 byte minor version + 2 bytes device count + 1 byte device type + 1 byte sequence number
            // + 2 bytes data length + data + suffix
            messageLength = (short) (1 + 1 + 2 + 1 + 1 + 2 + transceivedata.length+SUFFIX.length);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(baos);
            data.writeBytes("DMSG");//4 bytes
            data.writeShort(messageLength); //2 bytes
            data.writeByte(1); // major version
            data.writeByte(0);//minor version
            data.writeShort(2);//device count
            data.writeByte(deviceType);
            data.writeByte(sequenceNumber);
            data.writeShort(transceivedata.length+SUFFIX.length);
            data.write(transceivedata);
            data.write(SUFFIX);
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (OOSRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new OCAPParseException(e);
        }

    }
}
