package com.esri.mo2.data.qb;

public class QCompileException extends QBException {
}
