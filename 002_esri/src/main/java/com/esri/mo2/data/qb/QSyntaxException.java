package com.esri.mo2.data.qb;

public class QSyntaxException extends QBException {
}
