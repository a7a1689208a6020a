package com.fenmeria.services;

import android.app.Service;

public class GetirProcessService extends Service {
}
