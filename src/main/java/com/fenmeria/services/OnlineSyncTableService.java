package com.fenmeria.services;

public interface OnlineSyncTableService {
}
