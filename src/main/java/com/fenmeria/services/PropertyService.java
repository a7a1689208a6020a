package com.fenmeria.services;

public interface PropertyService {
}
