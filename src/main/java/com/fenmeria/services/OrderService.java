package com.fenmeria.services;

/**
 * Interface with no members, so it adds no operations to implementers.
 */
public interface OrderService {
}
