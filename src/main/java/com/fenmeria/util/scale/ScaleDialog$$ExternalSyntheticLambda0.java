package com.fenmeria.util.scale;

/**
 * The reservation timer's name for ScaleDialogTask (classId 12 walks the reservations of a
 * RezervationControllerServiceJobIntent).
 */
public final class ScaleDialog$$ExternalSyntheticLambda0 extends ScaleDialogTask {

    public ScaleDialog$$ExternalSyntheticLambda0(Object target, int classId) {
        super(target, classId);
    }
}
