package com.fenmeria.services;

public final class UnitTypeServiceImpl implements UnitTypeService {
}
