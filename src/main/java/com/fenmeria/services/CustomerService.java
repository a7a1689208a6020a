package com.fenmeria.services;

public interface CustomerService {
}
