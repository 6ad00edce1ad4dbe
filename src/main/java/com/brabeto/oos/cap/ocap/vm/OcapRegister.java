/*
 * Holds the VM's two 16-slot register banks, one of byte arrays and one of ints. OcapVm.run clears
 * both before executing and then copies byte register 15 into its reply. Every accessor rejects
 * indexes outside 0 to 15 with ByteRegisterException, which OcapVm.run turns into
 * OCAP_VM_INV_PARAM.
 */
package com.brabeto.oos.cap.ocap.vm;

import com.brabeto.oos.cap.ocap.ByteUtil;

/**
 * 
 * The register array is composed of an Integer Register (IR) and a
 * Byte Array Parameter register (BR), each holding 16 entries.
 * 
 */
public class OcapRegister {

    /**
     * Each slot always holds an array: empty arrays replace null both here and in clearBr, and
     * setBr refuses null.
     */
    private byte[][] byteRegister;
    private int[] intRegister;
    
    
    /**
     * Both banks get 16 entries, so the byteRegister.length bound checked in every accessor
     * matches both banks.
     */
    public OcapRegister() {
        this.byteRegister = new byte[16][];
        for (int i = 0; i < byteRegister.length; i++) {
            this.byteRegister[i] = new byte[0];
        }
        this.intRegister = new int[16];
    }

    public void clearBr() {
        // Fresh empty arrays are assigned rather than zeroing the old ones, so arrays handed out
        // earlier by getBr keep their contents.
        for (int i = 0; i < byteRegister.length; i++) {
            this.byteRegister[i] = new byte[0];
        }
    }

    public void clearIr() {
        for (int i = 0; i < intRegister.length; i++) {
            this.intRegister[i] = 0;
        }
    }

    public byte[] getBr(int index) {
        if (index < 0 || index >= byteRegister.length) {
            throw new ByteRegisterException("Index value out of range. Value must be >= 0 and < 16");
        }
        // Returns the stored array itself, so writing into it changes the register.
        return byteRegister[index];
    }

    public int getIr(int index) {
        if (index < 0 || index >= byteRegister.length) {
            throw new ByteRegisterException("Index value out of range. Value must be >= 0 and < 16");
        }
        return intRegister[index];
    }

    public void setBr(int index, byte[] data) {
        if (index < 0 || index >= byteRegister.length) {
            throw new ByteRegisterException("Index value out of range. Value must be >= 0 and < 16");
        }
        if (data == null) {
            throw new ByteRegisterException("Argument [data] must not be null");
        }
        // Stores the caller's array without copying, so later changes to it appear in the
        // register.
        this.byteRegister[index] = data;
    }

    public void setIr(int index, int data) {
        if (index < 0 || index >= byteRegister.length) {
            throw new ByteRegisterException("Index value out of range. Value must be >= 0 and < 16");
        }
        this.intRegister[index] = data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Byte register").append("\n");
        for(int i=0; i<byteRegister.length; i++){
            // Empty byte slots are left out of the dump, while all 16 int slots are always
            // printed, zeros included.
            if( byteRegister[i].length > 0 ) {
                sb.append(i+") [").append(ByteUtil.toHexaString(byteRegister[i])).append("]\n");
            }   
        }
        sb.append("Integer register").append("\n");
        for(int i=0; i<intRegister.length; i++){
                sb.append(i+") [").append(intRegister[i]).append("]\n");
        }
        return sb.toString();
    }
}
