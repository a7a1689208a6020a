package com.fenmeria.services;

public interface GetirService {
}
