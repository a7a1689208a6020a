package com.fenmeria.services;

public interface RezervationService {
}
