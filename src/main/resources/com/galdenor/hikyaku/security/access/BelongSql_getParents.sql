SELECT B.GROUP_ID
  FROM M_BELONG B INNER JOIN M_GROUP G ON G.GROUP_ID = B.GROUP_ID
 WHERE G.DEL_FLG = '0'
/*EQ*/   AND B.BELONG_ID = /*?BelongId*/'0'
/*IN*/   AND B.BELONG_ID IN (/*?BId0*/'0', /*?BId1*/'0', /*?BId2*/'0', /*?BId3*/'0', /*?BId4*/'0', /*?BId5*/'0', /*?BId6*/'0', /*?BId7*/'0', /*?BId8*/'0', /*?BId9*/'0')
