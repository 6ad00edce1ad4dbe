package com.brabeto.oos.cap.ocap.vm;

import com.brabeto.oos.cap.ocap.OcapData;
import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.OcapReply;
import com.brabeto.oos.cap.ocap.vm.operator.OcapVmReply;
import com.brabeto.oos.cap.ocap.vm.operator.Operator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * 
 * 
 * Implementation of what should be a smart card handling the OCAP communication
 * protocol. It runs the instructions held in its instruction area, using the
 * data held in its data area.
 * 
 * 
 * 
 */
public class OcapVm {
    private static final Logger LOG = Logger.getAnonymousLogger();

    /**
     * Reference to the instruction being read
     */
    private Iterator<OcapInst> instptr;

    private OcapReply reply = new OcapReply();
    
    /**
     * Registers to use for calculation or I/O operation (used during the
     * execution process.
     */
    private OcapRegister register = new OcapRegister();

    /**
     * Allocated area for instruction. Instructions can be added dynamically.
     */
    private List<OcapInst> instArea = new ArrayList<OcapInst>();

    /**
     * Allocated area for data used during calculation. Data can be added
     * dynamically.
     */
    private List<OcapData> dataArea = new ArrayList<OcapData>();

    private OcapVmExecutor executor;

    /**
     * Default Constructor
     */
    public OcapVm() {
    }

    public void addData(OcapData data) {
        if (data != null) {
            this.dataArea.add(data);
        }
    }

    public void addInstruction(OcapInst inst) {
        if (inst != null) {
            this.instArea.add(inst);
        }
    }

    /**
     * @return the dataArea
     */
    public List<OcapData> getDataArea() {
        return dataArea;
    }

    /**
     * @return the executor
     */
    public OcapVmExecutor getExecutor() {
        return executor;
    }

    /**
     * @return the instArea
     */
    public List<OcapInst> getInstArea() {
        return instArea;
    }

    public Iterator<OcapInst> getInstptr() {
        return instptr;
    }

    /**
     * @return the register
     */
    public OcapRegister getRegister() {
        return register;
    }

    /**
     * @return the reply
     */
    public OcapReply getReply() {
        return reply;
    }

    /**
     * Reset the instruction and data areas
     */
    public void reset() {
        instArea.clear();
        dataArea.clear();
    }

    /**
     * 
     * Run the instructions of the instruction area. Return the OcapVmErr;
     * on success the reply holds the content of byte register 15.
     */
    public OcapVmErr run() {
        // Clear the register before running
        this.register.clearBr();
        this.register.clearIr();
        // A new iterator is made on each run. Operators can reach it through getInstptr, which is
        // how the jump operators can move through instArea.
        this.instptr = instArea.iterator();
        while (instptr.hasNext()) {
            OcapInst inst = instptr.next();
            try {
                Operator proc = OperatorFactory.getInstance().getOperator(this, inst);
                OcapVmReply reply = proc.operate(inst, this);
                // Execution stops at the first state that is not OK. The reply data is emptied so
                // that no partial result is sent.
                if (reply.getState() != OcapVmErr.OCAP_VM_OK) {
                    this.reply.resetData();
                    return reply.getState();
                }
            } catch (OperatorNotFoundException e) {
                this.reply.resetData();
                return OcapVmErr.OCAP_VM_INV_OPCODE;
            } catch (ByteRegisterException e) {
                this.reply.resetData();
                return OcapVmErr.OCAP_VM_INV_PARAM;
            }
        }
        // Byte register 15 is the output: if it was never set, the reply data is empty.
        this.reply.setData(this.getRegister().getBr(15));
        return OcapVmErr.OCAP_VM_OK;
    }

    public void setExecutor(OcapVmExecutor executor) {
        this.executor = executor;
    }

    public void setInstptr(Iterator<OcapInst> instptr) {
        this.instptr = instptr;
    }

    /**
     * @param register the register to set
     */
    public void setRegister(OcapRegister register) {
        this.register = register;
    }

    /**
     * @param response the reply to set
     */
    public void setReply(OcapReply response) {
        this.reply = response;
    }

}
