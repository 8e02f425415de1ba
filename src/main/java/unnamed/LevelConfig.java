/*
 * Fills an AreaMap with level data: the constructor sets two hint strings, then runs the builder
 * that matches levelIndex. Each builder gives config five index-aligned arrays with one entry per
 * node (names, nodeMap, exitTo, monsterIds, itemIds) plus two sizes.
 */
package unnamed;

public final class LevelConfig extends AreaMap
{
                            
	public LevelConfig( MainCanvas display, int levelIndex )
	{
		super( display, levelIndex );
		
		// hints is inherited, so AreaMap must supply at least two entries; both are replaced
		// whatever the level.
		hints[0] = "\u9ec4\u8272\uff1a\u76ee\u7684\u5730";
		hints[1] = "\u7ea2\u8272\uff1a\u5f53\u524d\u4f4d\u7f6e";
		
		// Indexes outside 1 to 8 match no case, so only the hints change.
		switch ( levelIndex )
		{
			case 1:
				buildLevel1();
				break;
			case 2:
				buildLevel2();
				break;
			case 3:
				buildLevel3();
				break;
			case 4:
				buildLevel4();
				break;
			case 5:
				buildLevel5();
				break;
			case 6:
				buildLevel6();
				break;
			case 7:
				buildLevel7();
				break;
			case 8:
				buildLevel8();
				break;
		}
		
	}
	
	/**
	 * Two nodes, {0,0} and {1,0}; in every builder the last two arguments are one more than the
	 * largest first and largest second nodeMap values, here 2 and 1.
	 */
	private void buildLevel1()
	{
		final String[] names = { "\u5185\u57ce", "\u5c71\u8170\u5730"  };
		final int[][] nodeMap =
		{
			{ 0, 0 },
			{ 1, 0 }			
		};

		// Every exitTo value in these builders lies in 1 to 8, the range the constructor's switch
		// handles.
		final int[] exitTo =
		{
			4, 1
		};
		
		final int[][] monsterIds =
		{
			{  16  },
			{  12  }
		};
		
		// The first node's itemIds row is -1 in every builder, while most later nodes carry one
		// LINK_ constant.
		final int[][] itemIds =
		{
			{	-1		},
			{ 	LINK_LEFT	}
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 2, 1 );
	}
	
	private void buildLevel2()
	{
		final String[] names = { "\u6d2a\u6e90\u57ce", "\u767d\u749c\u5c71"  };
		final int[][] nodeMap =
		{
			{ 0, 0 },
			{ 0, 1 }			
		};

		final int[] exitTo =
		{
			3, 2
		};
		
		final int[][] monsterIds =
		{
			{   8  },
			{   4  }
		};
		
		final int[][] itemIds =
		{
			{	-1		 },
			{ 	LINK_UP,  }
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 1, 2 );
	}
	
	private void buildLevel3()
	{
		// Four nodes whose nodeMap values reach 1 and 2, hence the sizes 2 and 3.
		final String[] names = { "\u5185\u57ce", "\u70bc\u9635\u623f", "\u6d2a\u6e90\u57ce", "\u767d\u749c\u5c71" };
		final int[][] nodeMap =
		{
			{ 1, 0 },
			{ 0, 1 },
			{ 1, 1 },
			{ 1, 2 }
		};

		final int[] exitTo =
		{
			4, 6, 3, 2
		};
		
		final int[][] monsterIds =
		{
			{  8    },
			{  18  },
			{  -1  },
			{  -1  }
		};
		
		final int[][] itemIds =
		{
			{	-1		 },
			{ 	LINK_RIGHT,  },
			{	LINK_UP,	 },
			{ 	LINK_UP,	 }
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 2, 3 );
	}
	
	private void buildLevel4()
	{
		final String names[] = { "\u6307\u6325\u5904", "\u5185\u57ce", "\u5c71\u8170\u5730", "\u6d2a\u6e90\u57ce" };
		final int nodeMap[][] =
		{
			{ 0, 0 },
			{ 0, 1 },
			{ 1, 1 },
			{ 0, 2 }
		};

		final int exitTo[] =
		{
			5, 4, 1, 3
		};
		
		// A row may list several ids; the first node here has two, and every other row in these
		// builders has one.
		final int[][] monsterIds =
		{
			{  8,   16  },
			{  -1	    },
			{  12       },
			{  18       }
		};
		
		final int[][] itemIds =
		{
			{ -1			},
			{ LINK_UP,		},
			{ LINK_LEFT,		},
			{ LINK_UP	    }
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 2, 3 );
	}
	
	private void buildLevel5()
	{
		final String names[] = { "\u6307\u6325\u5904", "\u5185\u57ce" };
		final int nodeMap[][] =
		{
			{ 0, 0 },
			{ 0, 1 }
		};

		final int exitTo[] =
		{
			5, 4
		};
		
		final int[][] monsterIds =
		{
			{ -1  },
			{  18 }
		};
		
		final int[][] itemIds =
		{
			{ -1			},
			{ LINK_UP,		},
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 1, 2 );
	}
	
	private void buildLevel6()
	{
		// Three nodes in one column, {0,0} to {0,2}, hence sizes 1 and 3; only the last carries a
		// link.
		final String names[] = { "\u9547\u5143\u6d1e", "\u70bc\u9635\u623f", "\u6d2a\u6e90\u57ce"};
		final int nodeMap[][] =
		{
			{ 0, 0 },
			{ 0, 1 },
			{ 0, 2 }
		};

		final int exitTo[] =
		{
			7, 6, 3
		};
		
		final int[][] monsterIds =
		{
			{  20 },
			{  -1 },
			{  -1 }
		};
		
		final int[][] itemIds =
		{
			{  -1   	   },
			{  -1 		   },
			{  LINK_UP      }
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 1, 3 );
	}
	
	private void buildLevel7()
	{
		final String names[] = { "\u751f\u6b7b\u7a9f", "\u9547\u5143\u6d1e", "\u70bc\u9635\u623f" };
		final int nodeMap[][] =
		{
			{ 0, 0 },
			{ 0, 1 },
			{ 0, 2 }
		};

		final int exitTo[] =
		{
			8, 7, 6
		};
		
		final int[][] monsterIds =
		{
			{  24 },
			{  20 },
			{  -1 }
		};
		
		final int[][] itemIds =
		{
			{  -1   	   },
			{  LINK_UP 	   },
			{  LINK_UP	   }
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 1, 3 );
	}
	
	private void buildLevel8()
	{
		final String names[] = { "\u751f\u6b7b\u7a9f", "\u9547\u5143\u6d1e" };
		final int nodeMap[][] =
		{
			{ 0, 0 },
			{ 0, 1 }
		};

		final int exitTo[] =
		{
			8, 7		
		};
		
		final int[][] monsterIds =
		{
			{  24 },
			{  -1 }
		};
		
		final int[][] itemIds =
		{
			{  -1   	   },
			{  LINK_UP 	   }
		};
		
		config( names, nodeMap, exitTo, monsterIds, itemIds, 1, 2 );
	}
	
}
