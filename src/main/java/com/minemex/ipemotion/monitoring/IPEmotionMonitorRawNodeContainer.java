/*
 * Collects raw monitoring configurations (single-operator limits and lower/upper ranges), orders
 * them so that limits come before ranges and stronger thresholds come first, then turns each into
 * an IPEmotionRange stored under its limit name. getMonitorRawNodeContainer hands out the live
 * list, so whatever is added to it is what calculateAndSetFinalMonitoringRawNodeList sorts and
 * converts. Only after that call over a non-empty list does getRealRangeMap return a map. The
 * first entry seen for a name wins, so the sort order decides which configuration a name ends up
 * with.
 */
package com.minemex.ipemotion.monitoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class IPEmotionMonitorRawNodeContainer
{
    private static String TAG = IPEmotionMonitorRawNodeContainer.class.getSimpleName();

    /**
     * Live list of configurations; the calculation sorts it in place, so after a call with two or
     * more entries the caller's list holds the new order.
     */
    private ArrayList<IPEmotionMonitorRawConfiguration> monitorRawNode;
    /**
     * Stays null until the first calculation over a non-empty list; afterwards it holds one range
     * per getLimitName value.
     */
    private HashMap<String,IPEmotionRange>  newRealRangeMap = null;

    public IPEmotionMonitorRawNodeContainer()
    {
        monitorRawNode = new ArrayList<>();
    }

    /**
     * Returns a fresh limit configuration without adding it anywhere; it only takes part in the
     * calculation once it is put into the list from getMonitorRawNodeContainer.
     */
    public IPEmotionMonitorRawConfigLimit createNewRawLimit()
    {
        return new IPEmotionMonitorRawConfigLimit();
    }

    public IPEmotionMonitorRawConfigRange createNewRawRange()
    {
        return new IPEmotionMonitorRawConfigRange();
    }

    /**
     * Returns the field itself, not a copy, so additions and the in-place sort are visible through
     * it.
     */
    public ArrayList<IPEmotionMonitorRawConfiguration> getMonitorRawNodeContainer()
    {
        return monitorRawNode;
    }

    /**
     * Null before any non-empty calculation; later calls reuse the same map object, so a reference
     * kept from here sees later results.
     */
    public HashMap<String, IPEmotionRange> getRealRangeMap()
    {
        return newRealRangeMap;
    }

    /***
     * This method sorts the configuration list and creates the range  on the basis of  configuration.
     * **/
    public ArrayList<IPEmotionMonitorRawConfiguration> calculateAndSetFinalMonitoringRawNodeList()
    {
        ArrayList<IPEmotionMonitorRawConfiguration> finalList;

        // Lists of zero or one entry need no ordering; both branches end up with the field's own
        // list, because the sort works in place and returns its argument.
        if (monitorRawNode.size() > 1)
        {
            finalList = getSortedMonitoringNodeList(monitorRawNode);
        }
        else
        {
            finalList = monitorRawNode;
        }

        // Building must follow sorting because the first configuration met for a name is the one
        // kept.
        createActualRangeFromRawNode(finalList);

        return finalList;
    }

    /***
     * This method creates the final range from the limit and range objects(monitorRawNode).
     *@param monitorRawNode list from which range will be built.
     * **/
    private void createActualRangeFromRawNode(ArrayList<IPEmotionMonitorRawConfiguration> monitorRawNode)
    {
        // An empty list leaves the map exactly as it was, whether null or holding the previous
        // call's entries.
        if (monitorRawNode.size() > 0)
        {
            // The map is reused across calls and cleared at the start of each one, so only this
            // call's configurations are mapped.
            if (newRealRangeMap == null)
            {
                newRealRangeMap = new HashMap<>();
            }
            else
            {
                newRealRangeMap.clear();
            }

            // Entries of neither subclass, including null, match no branch and produce no range.
            for (IPEmotionMonitorRawConfiguration rawMonNode : monitorRawNode)
            {
                if (rawMonNode instanceof IPEmotionMonitorRawConfigLimit)
                {
                    // Later entries with an already mapped name, limit or range, are skipped.
                    // Example: sorted entries '>20' and '>10' both named A leave A mapped to the
                    // range above 20.
                    if (!newRealRangeMap.containsKey(rawMonNode.getLimitName()))
                    {
                        IPEmotionMonitorRawConfigLimit rawLimitNode = (IPEmotionMonitorRawConfigLimit) rawMonNode;

                        IPEmotionRange realRange = createRangeFromLimit(rawLimitNode);

                        newRealRangeMap.put(rawMonNode.getLimitName(), realRange);
                    }
                }
                else if (rawMonNode instanceof IPEmotionMonitorRawConfigRange)
                {
                    if (!newRealRangeMap.containsKey(rawMonNode.getLimitName()))
                    {
                        IPEmotionMonitorRawConfigRange rawRangeNode = (IPEmotionMonitorRawConfigRange) rawMonNode;

                        IPEmotionRange realRange = createRangeFromRange(rawRangeNode);

                        newRealRangeMap.put(rawMonNode.getLimitName(), realRange);
                    }
                }
            }
        }
    }

    /***
     * This method creates the IPEmotionRange object from the range configuration.
     *@param rawRangeNode configuration
     * @return  IPEmotionRange object.
     * **/
    private IPEmotionRange createRangeFromRange(IPEmotionMonitorRawConfigRange rawRangeNode)
    {
        double lowerLimitValue = rawRangeNode.getLower_LimitValue();
        double upperLimitValue = rawRangeNode.getUpper_LimitValue();
        // Range configurations become half-open [lower, upper): with lower 2 and upper 5 the range
        // contains 2 and 4.9 but not 5.
        return IPEmotionRange.betweenRangeMinIncludedMaxExcluded(lowerLimitValue,upperLimitValue);
    }

    /***
     * This method creates the IPEmotionRange object from the limit configuration.
     *@param rawLimitNode configuration
     * @return  IPEmotionRange object.
     * **/
    private IPEmotionRange createRangeFromLimit(IPEmotionMonitorRawConfigLimit rawLimitNode)
    {
        IPEmotionMonitorRawConfiguration.OPERATOR_TYPE operatorType = rawLimitNode.getOperator_Type();
        IPEmotionRange ipemotionRange = null;
        double value = rawLimitNode.getLimitValue();
        // Greater and less operators pick the matching one-sided factory, and strict operators
        // leave the limit value itself outside: for '>5', 5 is not contained while 5.1 is. EQUALS
        // gives the single point [v, v].
        switch (operatorType)
        {
            case GREATER_THAN:
                ipemotionRange = IPEmotionRange.atLeastExclusive(value);
                break;
            case GREATER_THAN_EQUALS:
                ipemotionRange = IPEmotionRange.atLeastInclusive(value);
                break;
            case LESS_THAN:
                ipemotionRange = IPEmotionRange.atMostExclusive(value);
                break;
            case LESS_THAN_AND_EQUALS:
                ipemotionRange = IPEmotionRange.atMostInclusive(value);
                break;
            case EQUALS:
                ipemotionRange = IPEmotionRange.is(value);
                break;
            case NOT_EQUALS:
                ipemotionRange = IPEmotionRange.is(value);
                break;
        }

        return ipemotionRange;
    }

    /***
     * This method sorts the configuration list on the basis of value, Limit configuration is more precedence than range configuration.
     *@param monitor_List
     * @return  ArrayList of IPEmotionMonitorRawConfiguration.
     * **/
    private ArrayList<IPEmotionMonitorRawConfiguration> getSortedMonitoringNodeList(ArrayList<IPEmotionMonitorRawConfiguration> monitor_List)
    {
        int list_Size = monitor_List.size();
        // Bubble sort: each outer pass carries the entry that compares largest toward index i-1.
        // Swaps happen only on a strictly positive comparison, so entries that compare equal keep
        // their input order.
        for(int i =list_Size;i >1;i--)
        {
            for(int j = 0; j <i-1; j++)
            {
                IPEmotionMonitorRawConfiguration node1 = monitor_List.get(j);
                IPEmotionMonitorRawConfiguration node2 = monitor_List.get(j+1);
                int nodeComparisonFlag = monitorNodeCompare(node1,node2);
                if (nodeComparisonFlag>0)
                {
                    Collections.swap(monitor_List,j,j+1);
                }
            }

        }
        return monitor_List;
    }

    /***
     * This method compares the  configurations for the sorting.
     *@param node1  configuration 1.
     *@param node2  configuration 2.
     * @return  1 if node1 has to be placed after node2, 0 if both are equal, -1 otherwise;
     * **/
    private int monitorNodeCompare(IPEmotionMonitorRawConfiguration node1, IPEmotionMonitorRawConfiguration node2)
    {
        // Starts at -1, which is also the result when either node is null, so a pair with a null
        // member is never swapped.
        int list_size = -1;
        if (node1 != null && node2!=null)
        {
            // A limit followed by a range is already in order and yields -1 from the outer else; a
            // range followed by a limit yields 1, so the limit moves ahead.
            if (!(node1 instanceof IPEmotionMonitorRawConfigLimit && node2 instanceof IPEmotionMonitorRawConfigRange))
            {
                if (node1 instanceof IPEmotionMonitorRawConfigRange && node2 instanceof IPEmotionMonitorRawConfigLimit)
                {
                    list_size = 1;
                }
                else if (node1 instanceof IPEmotionMonitorRawConfigLimit && node2 instanceof IPEmotionMonitorRawConfigLimit)
                {
                    IPEmotionMonitorRawConfigLimit limit1 = (IPEmotionMonitorRawConfigLimit) node1;
                    IPEmotionMonitorRawConfigLimit limit2 = (IPEmotionMonitorRawConfigLimit) node2;
                    IPEmotionMonitorRawConfiguration.OPERATOR_TYPE operatorType1 = limit1.getOperator_Type();
                    IPEmotionMonitorRawConfiguration.OPERATOR_TYPE operatorType2 = limit2.getOperator_Type();
                    // Only the four comparison operators are ranked; if either limit uses another
                    // operator, the pair compares equal and stays put.
                    if ((operatorType1 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN
                            || operatorType1 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN_EQUALS
                            || operatorType1 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN
                            || operatorType1 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN_AND_EQUALS)
                            && (operatorType2 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN
                            || operatorType2 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN_EQUALS
                            || operatorType2 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN
                            || operatorType2 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN_AND_EQUALS))
                    {
                        double rawLimitValue1 = limit1.getLimitValue();
                        double rawLimitValue2 = limit2.getLimitValue();

                        // Less-than values are negated so that a smaller upper bound ranks higher:
                        // '<3' becomes -3 and goes ahead of '<5' at -5.
                        if (operatorType1 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN || operatorType1 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN_AND_EQUALS)
                            rawLimitValue1 = -rawLimitValue1;

                        if (operatorType2 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN || operatorType2 == IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.LESS_THAN_AND_EQUALS)
                            rawLimitValue2 = -rawLimitValue2;

                        // The higher effective value sorts first. Example: '>10' then '>20' gives
                        // 10 < 20, result 1, and they swap; '>10' then '<20' compares 10 with -20,
                        // result -1, no swap.
                        if (rawLimitValue1 > rawLimitValue2)
                            list_size = -1;
                        else if (rawLimitValue1 < rawLimitValue2)
                            list_size = 1;
                        else
                            list_size = 0;
                    }
                    else
                    {
                        list_size = 0;
                    }
                }
                else
                {

                    // Two range configurations are never reordered relative to each other.
                    list_size = 0;
                }

            }
            else
                list_size = -1;

        }
        return list_size;
    }

}
