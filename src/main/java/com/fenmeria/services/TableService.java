package com.fenmeria.services;

public interface TableService {
}
