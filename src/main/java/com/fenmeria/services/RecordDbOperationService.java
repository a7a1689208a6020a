package com.fenmeria.services;

public interface RecordDbOperationService {
}
