/*
 * Creates NFC detector and executor objects by reflection, so the implementing classes are named
 * only as strings and must be present at runtime. Each public method forwards to a private builder
 * that picks a fully qualified class name from a switch on ApplicationType, loads it with
 * Class.forName and calls one specific public constructor. For executors, the passed detection
 * results choose the table: isTypeF() true uses the type-F names, false the type-A names.
 * Reflective failures are printed and logged and return null, while an unmapped type throws a
 * RuntimeException that reaches the caller.
 */
package com.brabeto.cardoperation.util;

import android.app.Activity;
import android.content.Context;

import com.alratec.apptypeinterface.DetectResults;
import com.alratec.apptypeinterface.Detector;
import com.alratec.apptypeinterface.EngineAndDetectResults;
import com.alratec.apptypeinterface.Executor;
import com.alratec.apptypeinterface.TransactionType;
import com.brabeto.cardoperation.core.controller.CardOpFramework.ApplicationType;
import com.brabeto.utilities.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DetectorExecutorFactory {

    /*
     *   Factory method
     */
    public static Detector getDetectorByApplicationTypeWithDefault(Activity activity, ApplicationType type, Detector.OnNFCDiscovered callback, TransactionType transactionType){
        // Passes ApplicationType.find(1) to the lookup in place of the type argument and forwards
        // the activity, callback and transaction type unchanged; a null return means the
        // reflective load failed.
        return getDetectorByApplicationType(activity,ApplicationType.find(1),callback, transactionType);
    }

    /**
     * Like the detector default, this resolves the class for ApplicationType.find(1); egg must be
     * non-null because its isTypeF() picks which executor table is consulted.
     */
    public static Executor getExecutorByApplicationTypeWithDefault(Context context, EngineAndDetectResults<?, ? extends DetectResults> egg, ApplicationType type){
        return getExecutorByApplicationType(context,egg,ApplicationType.find(1));
    }

    /**
     * Maps the type to a class name, loads it and calls its public constructor declared with
     * exactly (Activity, Detector.OnNFCDiscovered, TransactionType). Reflective failures become
     * null, but the RuntimeException for an unmapped type, the NullPointerException from switching
     * on a null type and a ClassCastException for a class that is not a Detector are not caught.
     */
    private static Detector getDetectorByApplicationType(Activity activity,ApplicationType type, Detector.OnNFCDiscovered callback, TransactionType transactionType){
        Detector result = null;
        Class<?> classVar = null;
        Constructor<?> constructor = null;
        try {
            classVar = Class.forName(getDetectorClassname(type));
            constructor = classVar.getConstructor(Activity.class,Detector.OnNFCDiscovered.class, TransactionType.class);
            // newInstance wraps any exception thrown inside the constructor in
            // InvocationTargetException, which lands in the catch below and yields null.
            result = (Detector)(constructor.newInstance(activity,callback, transactionType));
            return result;
        }
        catch (NoSuchMethodException nsme) { nsme.printStackTrace(); }
        catch (ClassNotFoundException cnfe) { cnfe.printStackTrace(); }
        catch (IllegalAccessException iae) { iae.printStackTrace(); }
        catch (InstantiationException ie) { ie.printStackTrace(); }
        catch (InvocationTargetException ite) { ite.printStackTrace(); }
        // Reached only after one of the reflective exceptions above, whose stack trace has already
        // been printed.
        LogUtil.e("Can't get detector");
        return null;
    }

    /**
     * Both branches need a public constructor declared with exactly one EngineAndDetectResults
     * parameter; getConstructor does not match a constructor declared with a subtype of it.
     */
    private static Executor getExecutorByApplicationType(Context context, EngineAndDetectResults<?, ? extends DetectResults> egg, ApplicationType type){
        Executor result = null;

        Class<?> classVar = null;
        Constructor<?> constructor = null;
        try {
            // For TYPE_3, isTypeF() true loads com.alratec.f3.F3TypeFExecutor and false loads
            // com.alratec.f3.F3TypeAExecutor.
            if (egg.isTypeF()){
                classVar = Class.forName(getTypeFExecutorClassname(type));
                constructor = classVar.getConstructor(EngineAndDetectResults.class);
                result = (Executor)(constructor.newInstance(egg));
                return result;
            } else {
                classVar = Class.forName(getTypeAExecutorClassname(type));
                constructor = classVar.getConstructor(EngineAndDetectResults.class);
                result = (Executor)(constructor.newInstance(egg));
                return result;
            }
        }
        catch (NoSuchMethodException nsme) { nsme.printStackTrace(); }
        catch (ClassNotFoundException cnfe) { cnfe.printStackTrace(); }
        catch (IllegalAccessException iae) { iae.printStackTrace(); }
        catch (InstantiationException ie) { ie.printStackTrace(); }
        catch (InvocationTargetException ite) { ite.printStackTrace(); }
        LogUtil.e("Can't get executor");
        return null;
    }

    /**
     * Each listed type maps to its own detector class; any type not listed throws
     * RuntimeException, which the calling builder does not catch.
     */
    private static String getDetectorClassname(ApplicationType type) {
        String result = "";

        switch (type) {
            case TYPE_0:
                result = "com.alratec.f0.F0Detector";
                break;
            case TYPE_1:
                result = "com.alratec.f1.F1Detector";
                break;
            case TYPE_3:
                result = "com.alratec.f3.F3Detector";
                break;
            case TYPE_5:
                result = "com.alratec.f5.F5Detector";
                break;
            case TYPE_6:
                result = "com.alratec.f6.F6Detector";
                break;
            case TYPE_7:
                result = "com.alratec.f7.F7Detector";
                break;
            case TYPE_8:
                result = "com.alratec.f8.F8Detector";
                break;
            case TYPE_9:
                result = "com.alratec.f9.F9Detector";
                break;
            case TYPE_10:
                result = "com.alratec.f10.F10Detector";
                break;
            case TYPE_11:
                result = "com.alratec.f11.F11Detector";
                break;
            case TYPE_12:
                result = "com.alratec.f12.F12Detector";
                break;
            case TYPE_13:
                result = "com.alratec.f13.F13Detector";
                break;
            default:
                throw new RuntimeException("Unknown app type: " + type);
        }
        return result;
    }

    /**
     * TYPE_0 falls through to TYPE_1, so both load com.alratec.f1.F1TypeAExecutor; unlike the
     * detector and type-F tables, no f0 class name appears here.
     */
    private static String getTypeAExecutorClassname(ApplicationType type) {
        String result = "";

        switch (type) {
            case TYPE_0:
            case TYPE_1:
                result = "com.alratec.f1.F1TypeAExecutor";
                break;
            case TYPE_3:
                result = "com.alratec.f3.F3TypeAExecutor";
                break;
            case TYPE_5:
                result = "com.alratec.f5.F5TypeAExecutor";
                break;
            case TYPE_6:
                result = "com.alratec.f6.F6TypeAExecutor";
                break;
            case TYPE_7:
                result = "com.alratec.f7.F7TypeAExecutor";
                break;
            case TYPE_8:
                result = "com.alratec.f8.F8TypeAExecutor";
                break;
            case TYPE_9:
                result = "com.alratec.f9.F9TypeAExecutor";
                break;
            case TYPE_10:
                result = "com.alratec.f10.F10TypeAExecutor";
                break;
            case TYPE_11:
                result = "com.alratec.f11.F11TypeAExecutor";
                break;
            case TYPE_12:
                result = "com.alratec.f12.F12TypeAExecutor";
                break;
            case TYPE_13:
                result = "com.alratec.f13.F13TypeAExecutor";
                break;
            default:
                throw new RuntimeException("Unknown app type: " + type);
        }
        return result;
    }

    /**
     * One type-F executor per listed type, TYPE_0 included; unlisted types throw RuntimeException.
     */
    private static String getTypeFExecutorClassname(ApplicationType type) {
        String result = "";

        switch (type) {
            case TYPE_0:
                result = "com.alratec.f0.F0TypeFExecutor";
                break;
            case TYPE_1:
                result = "com.alratec.f1.F1TypeFExecutor";
                break;
            case TYPE_3:
                result = "com.alratec.f3.F3TypeFExecutor";
                break;
            case TYPE_5:
                result = "com.alratec.f5.F5TypeFExecutor";
                break;
            case TYPE_6:
                result = "com.alratec.f6.F6TypeFExecutor";
                break;
            case TYPE_7:
                result = "com.alratec.f7.F7TypeFExecutor";
                break;
            case TYPE_8:
                result = "com.alratec.f8.F8TypeFExecutor";
                break;
            case TYPE_9:
                result = "com.alratec.f9.F9TypeFExecutor";
                break;
            case TYPE_10:
                result = "com.alratec.f10.F10TypeFExecutor";
                break;
            case TYPE_11:
                result = "com.alratec.f11.F11TypeFExecutor";
                break;
            case TYPE_12:
                result = "com.alratec.f12.F12TypeFExecutor";
                break;
            case TYPE_13:
                result = "com.alratec.f13.F13TypeFExecutor";
                break;
            default:
                throw new RuntimeException("Unknown app type: " + type);
        }
        return result;
    }

}
