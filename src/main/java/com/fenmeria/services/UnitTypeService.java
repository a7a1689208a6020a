package com.fenmeria.services;

public interface UnitTypeService {
}
