package com.fenmeria.services;

public final class CustomerServiceImpl implements CustomerService {
}
