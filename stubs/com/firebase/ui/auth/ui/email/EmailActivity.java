// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.email.EmailActivity): the email sign-in screen.
package com.firebase.ui.auth.ui.email;

import com.firebase.ui.auth.ui.AppCompatBase;

public class EmailActivity extends AppCompatBase {
}
