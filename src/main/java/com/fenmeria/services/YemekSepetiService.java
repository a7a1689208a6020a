package com.fenmeria.services;

public interface YemekSepetiService {
}
