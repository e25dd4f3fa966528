// Stand-in for the platform's scheme filter column (a field of the filter panel's saved schemes).
package kd.bos.filter;

public class SchemeFilterColumn extends FilterColumn {
}
