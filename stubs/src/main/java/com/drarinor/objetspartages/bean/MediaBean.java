// Doublure de l'hôte (back office) : un média de la médiathèque.
package com.drarinor.objetspartages.bean;

public class MediaBean {
}
