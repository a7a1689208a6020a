// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.internal.InAppMessageStreamManager$$ExternalSyntheticLambda7): a step of the campaign stream, passed along by its type only.
package com.google.firebase.inappmessaging.internal;

public final class InAppMessageStreamManager$$ExternalSyntheticLambda7 {
    private InAppMessageStreamManager$$ExternalSyntheticLambda7() {
    }
}
