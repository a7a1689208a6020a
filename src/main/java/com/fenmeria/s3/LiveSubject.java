/*
 * Exposes one shared PublishSubject, whose subscribers receive only the items emitted after they
 * subscribe.
 */
package com.fenmeria.s3;

import io.reactivex.rxjava3.subjects.PublishSubject;

public abstract class LiveSubject {

    public static final PublishSubject<Object> FILE_UPLOAD_FILE = PublishSubject.create();
}
